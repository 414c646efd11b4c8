/*
 * Covers the car and education certificate screens, the card bag and its free-call screen under
 * Robolectric. The certify helper walks a certificate screen through its checks in order. Each
 * submit shows the message for the next missing item, and the test then fills that field or picks
 * a photo, whose upload reply names the stored image. Once both image paths are set, a rejected
 * submit keeps the screen open and an accepted one finishes it with RESULT_OK, and the helper
 * returns the sent body. Failed uploads and submits show the HTTP status text, and the card bag
 * caps large counts and opens the free-call matching dialog.
 */
package com.torteren.secondmoveliveproject.activity.mine

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.ServerRule
import com.torteren.secondmoveliveproject.activity.mine.auth.CarAuthActivity
import com.torteren.secondmoveliveproject.activity.mine.auth.EduAuthActivity
import com.torteren.secondmoveliveproject.awaitAnswered
import com.torteren.secondmoveliveproject.awaitMain
import com.torteren.secondmoveliveproject.contentRoot
import com.torteren.secondmoveliveproject.databinding.CardBagBinding
import com.torteren.secondmoveliveproject.utils.user.UserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Car and education certificates, the card bag and its free-call screen. */
@RunWith(RobolectricTestRunner::class)
class AuthAndCardBagTest {
    @get:Rule val server = ServerRule()

    /** Meets each check in turn (a field gets the text, a photo slot a photo uploaded as that name); then submits. */
    private fun <A : Activity> certify(type: Class<A>, path: String, vararg steps: Triple<String, Int, String>, uploaded: A.() -> Boolean): String {
        val act = Robolectric.buildActivity(type).setup().get()
        val submit = act.findViewById<View>(R.id.ll_sqjr)
        // Steps must follow the order of the screen's checks, because each submit is expected to
        // stop at exactly this step's message.
        for ((message, id, value) in steps) {
            submit.performClick()
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            val view = act.findViewById<View>(id)
            // A text field is only filled, and continue skips the photo upload path.
            if (view is EditText) {
                view.setText(value)
                continue
            }
            // The uploaded name becomes that slot's image path, as the uploaded check later
            // confirms.
            server.reply("upload", """{"code":0,"data":[{"name":"$value"}]}""")
            view.performClick()
            // The photo slot starts a picker for a result. Feeding back a temporary jpg Uri
            // triggers the upload.
            val picker = shadowOf(act).nextStartedActivityForResult.intent
            shadowOf(act).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File.createTempFile("pic", ".jpg"))))
            // Waits until the fake server has answered the upload before the next submit.
            awaitAnswered(server.server)
        }
        awaitMain { act.uploaded() }
        // A reply with code 1 only toasts its msg and leaves the screen open.
        server.reply(path, """{"code":1,"msg":"审核中"}""")
        submit.performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "审核中" }
        assertFalse(act.isFinishing)
        server.reply(path, """{"code":0}""")
        submit.performClick()
        awaitMain { act.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
        // The last sent body shows the fields and image names together.
        return server.sent(path).last()
    }

    @Test
    fun carCertificate() = assertEquals("carBrand=BMW&image=f1&image2=f2", certify(CarAuthActivity::class.java, "carAuth",
        Triple("品牌/型号不能为空", R.id.etGraduatedSchool, "BMW"), Triple("请上传行驶证正面照片", R.id.ivCertificate1, "f1"),
        Triple("请上传手持行驶证照片", R.id.ivCertificate2, "f2")) { frontImagePath == "f1" && backImagePath == "f2" })

    @Test
    fun educationCertificate() = assertEquals("school=PKU&education=BA&image=e1&image2=e2", certify(EduAuthActivity::class.java, "eduAuth",
        Triple("毕业院校不能为空", R.id.etGraduatedSchool, "PKU"), Triple("学历不能为空", R.id.etEducation, "BA"),
        Triple("请上传毕业证书照片", R.id.ivCertificate1, "e1"), Triple("请上传手持毕业证书照片", R.id.ivCertificate2, "e2")) {
        frontImagePath == "e1" && backImagePath == "e2"
    })

    @Test
    fun eduPhotoCountsOnceUploaded_failuresAreShown() {
        val act = Robolectric.buildActivity(EduAuthActivity::class.java).setup().get()
        fun toast() = ShadowToast.getTextOfLatestToast()
        fun pick(id: Int) = act.findViewById<View>(id).performClick().also { shadowOf(act).receiveResult(shadowOf(act).nextStartedActivityForResult.intent,
            Activity.RESULT_OK, Intent().setData(Uri.fromFile(File.createTempFile("pic", ".jpg")))) }
        act.findViewById<EditText>(R.id.etGraduatedSchool).setText("PKU")
        act.findViewById<EditText>(R.id.etEducation).setText("BA")
        val submit = act.findViewById<View>(R.id.ll_sqjr)
        // An empty body with status 500 makes the front-photo upload fail.
        server.reply("upload", "", 500)
        pick(R.id.ivCertificate1)
        // Submitting right after the pick still asks for the front photo, because a picked photo
        // counts only once its upload has succeeded.
        submit.performClick()
        assertEquals("请上传毕业证书照片", toast())
        // The upload failure then replaces that toast with the HTTP status text.
        awaitMain { toast() != "请上传毕业证书照片" }
        assertEquals("HTTP 500 Server Error", toast())
        server.reply("upload", """{"code":0,"data":[{"name":"e"}]}""")
        pick(R.id.ivCertificate1)
        pick(R.id.ivCertificate2)
        // One queued reply serves both uploads, so both paths become "e".
        awaitMain { act.frontImagePath == "e" && act.backImagePath == "e" }
        // A 404 on submit shows as the client-error text instead of finishing the screen.
        server.reply("eduAuth", "", 404)
        submit.performClick()
        awaitMain { toast() != "HTTP 500 Server Error" }
        assertEquals("HTTP 404 Client Error", toast())
    }

    @Test
    fun cardBagCapsCountsAndOpensFreeTime() {
        // freetime 150 is above 99 and shows as "99+"; chatCoupons at exactly 99 shows unchanged.
        UserSession.saveUserInfoJson(RuntimeEnvironment.getApplication(), """{"data":{"id":7,"freetime":150,"chatCoupons":99}}""")
        val act = Robolectric.buildActivity(CardBagActivity::class.java).setup().get()
        val b = CardBagBinding.bind(act.contentRoot)
        assertEquals("99+", b.tvFreeTime.text.toString())
        assertEquals("99", b.tvChatCoupons.text.toString())
        b.btnFreeTime.performClick()
        val call = shadowOf(act).nextStartedActivity
        assertEquals(FreeTimeCallActivity::class.java.name, call.component!!.className)
        // Every data source gets default media info, so the shadow player can prepare the
        // ringtone.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() } // the ringtone plays
        server.reply("autoMatch", """{"code":0,"data":{"name":"ann"}}""")
        // The free-call screen requests "autoMatch" on start and shows the matched name in a
        // dialog.
        val free = Robolectric.buildActivity(FreeTimeCallActivity::class.java, call).setup().get()
        val d = ShadowDialog.getLatestDialog()
        awaitMain { d.findViewById<TextView>(R.id.tv_name).text == "ann" }
        // The dialog is still showing, and only one match request was sent.
        assertEquals(listOf(true, 1), listOf(d.isShowing, server.sent("autoMatch").size))
        // Closing the dialog finishes the free-call screen.
        d.findViewById<View>(R.id.iv_close).performClick()
        awaitMain { free.isFinishing }
        assertTrue(free.isFinishing)
        // The back arrow finishes the card bag.
        b.ivBack.performClick()
        assertTrue(act.isFinishing)
    }
}
