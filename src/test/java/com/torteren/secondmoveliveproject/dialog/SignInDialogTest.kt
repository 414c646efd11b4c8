/*
 * Tests the daily sign-in dialog, its result dialog and the tip dialog on a chat screen. The
 * sign-in dialog is given a streak of 2 days and seven day entries. A sign-in reply with code 1
 * only toasts the server message and leaves the dialog open. A reply with code 0 closes it and
 * opens the result dialog, which hides reward rows that have nothing to show. The tip test reads
 * the rendered advice text and closes it.
 */
package com.torteren.secondmoveliveproject.dialog

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.ServerRule
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.awaitMain
import com.torteren.secondmoveliveproject.bean.SignBean
import com.torteren.secondmoveliveproject.bean.SignInResultBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The daily sign-in and tip dialogs have no host in the app; they are shown on a project screen. */
@RunWith(RobolectricTestRunner::class)
class SignInDialogTest {
    @get:Rule val server = ServerRule()
    /**
     * lazy builds the activity on first use, inside a test, after the server rule has started.
     */
    private val act by lazy { Robolectric.buildActivity(ChatActivity::class.java).setup().get() }

    @Test
    fun signingInShowsTheGrantedRewards_orTheServerMessage() {
        // Seven blank day entries are enough, because the adapter's item count follows the list
        // size.
        val days = ArrayList((1..7).map { SignBean.DataBean.ListBean() })
        val sign = SignInDialog(act, SignBean.DataBean().apply { onDay = 2; list = days })
        sign.dialog.show()
        assertEquals("已连续签到2天", sign.dialog.findViewById<TextView>(R.id.tv_sign_days).text.toString())
        assertEquals(7, sign.dialog.findViewById<RecyclerView>(R.id.rv_sign_days).adapter!!.itemCount)

        // With code 1 the msg is toasted as it is and the dialog stays open, so the same button
        // can be tapped again.
        server.reply("signIn", """{"code":1,"msg":"今日已签到"}""")
        sign.dialog.findViewById<View>(R.id.btn_sign).performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "今日已签到" }
        assertTrue(sign.dialog.isShowing)

        // With code 0, diamond "5" becomes "5钻石", freetime 2 becomes "视频券*2", and chatCoupons 0
        // hides the chat row.
        server.reply("signIn", """{"code":0,"data":{"diamond":"5","freetime":2,"chatCoupons":0}}""")
        sign.dialog.findViewById<View>(R.id.btn_sign).performClick()
        awaitMain { !sign.dialog.isShowing }
        val result = ShadowDialog.getLatestDialog()
        assertEquals("5钻石", result.findViewById<TextView>(R.id.tv_diamond).text)
        assertEquals("视频券*2", result.findViewById<TextView>(R.id.tv_video).text)
        assertEquals(View.GONE, result.findViewById<View>(R.id.rl_chat).visibility)

        // Built straight from a bean: diamond "0" hides the diamond row, freetime left unset hides
        // the video row, and chatCoupons 1 shows "聊天券*1".
        val other = SignInResultDialog(act, SignInResultBean().apply { diamond = "0"; chatCoupons = 1 })
        other.dialog.show()
        assertEquals(View.GONE, other.dialog.findViewById<View>(R.id.ll_diamond).visibility)
        assertEquals(View.GONE, other.dialog.findViewById<View>(R.id.rl_video).visibility)
        assertEquals("聊天券*1", other.dialog.findViewById<TextView>(R.id.tv_chat).text)
    }

    @Test
    fun tipShowsTheStyledAdviceAndCloses() {
        val tip = TipDialog(act)
        tip.dialog.show()
        val text = tip.binding.tvContent.text.toString()
        // The content is HTML that gets rendered, so the visible text must contain no leftover
        // "<font" markup.
        assertTrue(text.startsWith("小技巧") && text.contains("真实性") && !text.contains("<font"))
        tip.binding.tvCancel.performClick()
        assertFalse(tip.dialog.isShowing)
    }
}
