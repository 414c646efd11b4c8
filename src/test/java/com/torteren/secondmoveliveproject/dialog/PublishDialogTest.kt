/*
 * Tests the publish dialog on a chat screen against the local stub server. setUp stubs the circle
 * list and the release reply, saves a token, shows the dialog and waits until the circle row
 * becomes visible, which marks the list as loaded. The tests then pick a circle and post text.
 * They also record a voice, which is uploaded through ossToken before the post, and check that
 * empty text is refused. Request order and bodies are read back from server.requests and
 * server.sent.
 */
package com.torteren.secondmoveliveproject.dialog

import com.torteren.secondmoveliveproject.ServerRule
import com.torteren.secondmoveliveproject.awaitMain
import android.Manifest
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.fragment.VoiceRecordFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PublishDialogTest {
    /**
     * The rule serves stubbed replies by path and records every request as "path?body".
     */
    @get:Rule val server = ServerRule()
    private lateinit var activity: ChatActivity
    private lateinit var d: PublishDialog

    @Before
    fun setUp() {
        // The replies are stubbed before the dialog exists, so its circle-list load is served;
        // circle id 5 later shows up in the post body.
        server.reply("myCircleList", """{"code":0,"data":[{"id":5,"minGroupName":"Runners","groupHeads":""}]}""")
        server.reply("destinyPoolRelease", """{"code":0,"msg":"发布成功"}""")
        activity = Robolectric.buildActivity(ChatActivity::class.java).setup().get()
        SharedPreferencesUtils.saveString(activity, "user_token", "tk")
        d = PublishDialog(activity)
        d.dialog.show()
        // The circle row becomes visible only after the list has loaded, so tests start with the
        // circles in place.
        awaitMain { d.binding.llCircle.visibility == View.VISIBLE }
    }

    @Test
    fun publishesTextInTheChosenCircleWithoutSync() {
        d.binding.llCircle.performClick()
        // The latest dialog is the circle picker opened by the click; idling the main looper lets
        // its list bind rows before row 0 is looked up.
        val circles = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_view)
        shadowOf(Looper.getMainLooper()).idle()
        circles.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("Runners", d.binding.tvCircleName.text.toString())
        // One tap on the sync row makes the post go out with state=0, as asserted below.
        d.binding.llSync.performClick()
        d.binding.etContent.setText("hello")
        // The counter shows the typed length over the limit: "hello" is 5 characters, so it reads
        // "5/100".
        assertEquals("5/100", d.binding.tvCount.text.toString())

        d.binding.tvSave.performClick()
        awaitMain { !d.dialog.isShowing }
        assertFalse(d.dialog.isShowing)
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast())
        // Splitting the last request on '?' gives the path and the form body.
        val (path, body) = server.requests.last().split('?')
        assertEquals("destinyPoolRelease", path)
        // The chosen circle's id is sent in the lon field, so lon=5 matches circle 5.
        assertTrue(body, listOf("lon=5", "message=hello", "type=0", "state=0").all { body.contains(it) })
    }

    /** A recorded voice goes to the store first, then is posted as type 2 with its address. */
    @Test
    fun recordedVoiceIsUploadedBeforePosting() {
        // The permission is granted up front, so tapping the voice icon opens the recorder
        // fragment directly.
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        d.binding.ivVoice.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val recorder = activity.supportFragmentManager
            .findFragmentByTag(VoiceRecordFragment::class.java.simpleName) as VoiceRecordFragment
        val record = recorder.requireView().findViewById<View>(R.id.tv_record)
        // The first click starts recording and the second stops it. After the looper idles, the
        // voice row is shown and the recorder fragment is being removed.
        record.performClick()
        record.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, d.binding.llVoice.visibility)
        assertTrue(recorder.isRemoving || !recorder.isAdded)

        // The upload reads d.voicePath, so the file has to exist with some bytes.
        File(d.voicePath).writeBytes(ByteArray(8)) // the recorder writes no file here
        d.binding.etContent.setText("hi")
        d.binding.tvSave.performClick()
        awaitMain { !d.dialog.isShowing }
        // Request 0 is the circle list, so request 1 being ossToken shows that the store token is
        // fetched before anything is posted.
        assertEquals("ossToken", server.requests[1].substringBefore('?'))
        val body = server.sent("destinyPoolRelease").single()
        assertTrue(body, body.contains("type=2") && body.contains("image=http%3A%2F%2F") && body.contains("%2Foss%2Fimage%2Fvoice_"))
    }

    @Test
    fun emptyTextIsRefusedAndClearingResetsTheCount() {
        d.binding.etContent.setText("a")
        // Typing "a" and then clearing it proves the counter follows deletions back to "0/100",
        // and an empty save only toasts.
        d.binding.etContent.setText("")
        assertEquals("0/100", d.binding.tvCount.text.toString())
        d.binding.tvSave.performClick()
        assertEquals("请填写发布内容", ShadowToast.getTextOfLatestToast())
    }
}
