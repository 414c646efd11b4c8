/*
 * Runs four dialogs on PlainActivity, with user 7 stored as logged in before each test. The reply
 * dialog is traced by the order of its requests: a check, the reply, an OSS token fetch and the
 * photo upload. A 1002 status on the reply opens an AlertDialog instead of the upload. The reply
 * dialog refuses empty text. Without a photo it asks for the camera and opens the picker. With an
 * empty stored token it sends nothing. The others check avatar routing by VIP flag, a red penalty
 * span and a list that reports its pick and closes.
 */
package com.torteren.secondmoveliveproject.dialog

import com.torteren.secondmoveliveproject.ServerRule
import com.torteren.secondmoveliveproject.awaitMain
import android.Manifest
import android.app.AlertDialog
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity
import com.torteren.secondmoveliveproject.activity.mine.VipNewActivity
import com.torteren.secondmoveliveproject.base.BaseActivity
import com.torteren.secondmoveliveproject.bean.ArticleTypeBean
import com.torteren.secondmoveliveproject.bean.DestinyPoolBean
import com.torteren.secondmoveliveproject.bean.MinePersonalBean
import com.torteren.secondmoveliveproject.utils.user.UserSession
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
import java.time.Duration

/** No app screen extends BaseActivity yet, so the dialogs are shown on this one. */
class PlainActivity : BaseActivity() {
    /**
     * A system layout is enough, as the dialogs bring their own views.
     */
    override fun getLayoutId() = android.R.layout.simple_list_item_1
}

@RunWith(RobolectricTestRunner::class)
class DestinyPoolDialogsTest {
    @get:Rule val server = ServerRule()
    private lateinit var activity: PlainActivity
    /**
     * Positional bean: poster id 9, name Ann, text hello and IM code im9, all of which the tests
     * check.
     */
    private val post = DestinyPoolBean(9, "", "", "Ann", "hello", "im9")

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(PlainActivity::class.java).setup().get()
        // Starts every test as a VIP; tests that need otherwise log in again.
        login(isVip = "1")
    }

    /**
     * Stores a token in shared preferences and a user bean with id 7 in UserSession; the guards
     * test clears the token to act as logged out.
     */
    private fun login(isVip: String) {
        SharedPreferencesUtils.saveString(activity, "user_token", "tk")
        UserSession.saveUserInfo(activity, MinePersonalBean().apply {
            data = MinePersonalBean.DataBean().apply {
                id = 7
                vipMap = MinePersonalBean.VipMapBean().also { it.isVip = isVip }
            }
        })
    }

    @Test
    fun destinyPoolShowsPostAndSendsVipToProfileOthersToVip() {
        val d = DestinyPoolDialog(activity, post)
        d.dialog.show()
        assertEquals("Ann", d.binding.tvName.text.toString())
        // The message counter starts from the post text hello, 5 of 200.
        assertEquals("5/200", d.binding.tvCount.text.toString())
        d.binding.etMessage.setText("")
        assertEquals("0/200", d.binding.tvCount.text.toString())

        d.binding.ivImage.performClick()
        // The photo stays locked until a reply is sent, so the tap only shows a toast.
        assertEquals("需要回复才能查看", ShadowToast.getTextOfLatestToast())

        d.binding.ivAvatar.performClick()
        val profile = shadowOf(activity).nextStartedActivity
        assertEquals(PersonalDetailsActivity::class.java.name, profile.component!!.className)
        assertEquals("9", profile.getStringExtra("userid"))
        assertEquals("other", profile.getStringExtra("isSelfOrOther"))

        // Logging in again as non-VIP changes where the same dialog's avatar leads, so the VIP
        // flag is read at tap time.
        login(isVip = "0")
        d.binding.ivAvatar.performClick()
        assertEquals(VipNewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /** Checks, pays for and uploads the reply's photo, then sends it through IM (never logged in here). */
    @Test
    fun replyIsCheckedThenSentThenItsPhotoUploaded() {
        val d = ReplyDialog(activity, post)
        d.dialog.show()
        // A 10-byte file in the cache dir is the reply photo, so the upload has bytes to send.
        d.picturePath = File(activity.cacheDir, "reply.jpg").apply { writeBytes(ByteArray(10)) }.absolutePath
        d.binding.etReply.setText("hi")
        server.reply("destinyPoolCheckReply", """{"status":200}""")
        server.reply("destinyPoolReply", """{"status":200}""")
        d.binding.btnSend.performClick()
        // Four requests: the three API calls and the upload, whose path starts with the file name.
        awaitMain { server.requests.size == 4 }
        // Strips the query, so each entry is the endpoint or the uploaded file name, in the order
        // sent.
        assertEquals(listOf("destinyPoolCheckReply", "destinyPoolReply", "ossToken", "reply.jpg"), server.requests.map { it.substringBefore('?') })
        shadowOf(Looper.getMainLooper()).idle()
        // No toast means no step reported an error.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        val body = server.sent("destinyPoolCheckReply").single()
        assertTrue(body, body.contains("message=hi") && body.contains("userId=7"))
        // The reply is addressed by the post's IM code.
        assertTrue(server.sent("destinyPoolReply").single().contains("tengxuncode=im9"))
        // The dialog stays open after a successful send.
        assertTrue(d.dialog.isShowing)
    }

    @Test
    fun replyWithTooLittleBalanceShowsTheRechargePrompt() {
        val d = ReplyDialog(activity, post)
        // The path need not exist: the flow stops at the reply step and never uploads.
        d.picturePath = "/x.jpg"
        d.binding.etReply.setText("hi")
        server.reply("destinyPoolCheckReply", """{"status":200}""")
        server.reply("destinyPoolReply", """{"status":1002,"msg":"余额不足"}""")
        d.binding.btnSend.performClick()
        // Waits for exactly the two API calls and an AlertDialog on top, which the 1002 status
        // brings up.
        awaitMain { server.requests.size == 2 && ShadowDialog.getLatestDialog() is AlertDialog }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(ShadowDialog.getLatestDialog() is AlertDialog)
    }

    @Test
    fun replyGuards() {
        val d = ReplyDialog(activity, post)
        d.binding.btnSend.performClick()
        // Empty text is refused before any permission or request.
        assertEquals("请填写回复内容", ShadowToast.getTextOfLatestToast())

        // No photo yet: the permissions are asked first, then the picker opens.
        d.binding.etReply.setText("hi")
        d.binding.btnSend.performClick()
        // That tap asked for CAMERA alone.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        // Clears earlier starts so the next check sees only the picker's intent.
        shadowOf(activity).clearNextStartedActivities()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the picker ignores taps in its first 600 ms
        d.binding.btnSend.performClick()
        assertTrue(shadowOf(activity).nextStartedActivity.component!!.className.startsWith("com.luck.picture.lib"))

        // Not logged in: nothing happens.
        SharedPreferencesUtils.saveString(activity, "user_token", "")
        // Text and photo are both present, so only the empty token can stop the send.
        d.picturePath = "/x.jpg"
        d.binding.btnSend.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // No request at all reached the server in this test.
        assertEquals(0, server.requests.size)
    }

    @Test
    fun ruleTipMarksPenaltiesRedAndConfirmCloses() {
        val d = RuleTipDialog(activity)
        d.alertDialog.show()
        val tip = d.binding.tvTip1.text as Spanned
        // The tip starts with rule 1 and ends with the penalty in brackets.
        assertTrue(tip.toString(), tip.toString().startsWith("1、发布淫秽色情信息") && tip.endsWith("(封号处理)"))
        val red = tip.getSpans(0, tip.length, ForegroundColorSpan::class.java).single()
        // 0xFFFF0000 is opaque red in ARGB; toInt keeps the bits as a negative Int, the type
        // getForegroundColor returns.
        assertEquals(0xFFFF0000.toInt(), red.foregroundColor)
        // The single span runs from the penalty to the end of the text; trim drops any space
        // before the bracket.
        assertEquals("(封号处理)", tip.subSequence(tip.getSpanStart(red), tip.length).toString().trim())
        d.binding.tvConfirm.performClick()
        assertFalse(d.alertDialog.isShowing)
    }

    @Test
    fun articleTypeRowTapReportsItAndCloses() {
        val d = ArticleTypeDialog(activity)
        d.setData(arrayListOf(ArticleTypeBean("情感"), ArticleTypeBean("生活")))
        var picked: ArticleTypeBean? = null
        d.listener = object : ArticleTypeDialog.OnArticleTypeSelectedListener {
            override fun onArticleTypeSelected(articleType: ArticleTypeBean) {
                picked = articleType
            }
        }
        d.dialog.show()
        shadowOf(Looper.getMainLooper()).idle()
        // Row 1 is the second type; its holder exists because the looper was idled after show.
        val row = d.binding.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView
        row.performClick()
        assertEquals("生活", picked!!.articleType)
        // Picking a type also closes the dialog.
        assertFalse(d.dialog.isShowing)
    }
}
