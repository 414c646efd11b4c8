/*
 * Tests InviteActivity and NewInviteActivity, both read through ActivityInviteBinding, against the
 * ServerRule fake server. Every test starts with page1 queued for "inviteList", and the list query
 * carries gender, key and page. The reply's fields drive the income text, the rules and invite
 * dialogs, and whether the bind and record buttons show. The helpers click and type in dialogs,
 * run the main looper, and tap with a one-second gap before each click. Tests cover paging, gender
 * tabs and search, failed loads, the rules and share dialogs, phone binding, the
 * email-then-date-range record flow, and copying the invite code.
 */
package com.torteren.secondmoveliveproject.activity.mine

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.ClipboardManager
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.ServerRule
import com.torteren.secondmoveliveproject.awaitAnswered
import com.torteren.secondmoveliveproject.awaitMain
import com.torteren.secondmoveliveproject.contentRoot
import com.torteren.secondmoveliveproject.databinding.ActivityInviteBinding
import com.torteren.secondmoveliveproject.utils.user.UserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The invite page and its dialogs, the new invite page. */
@RunWith(RobolectricTestRunner::class)
class InviteActivityTest {
    @get:Rule val server = ServerRule()
    /**
     * bindAuth and fromsAuth are 1, and with this reply both the bind and record buttons show.
     * inviteUrlNan is the shared text, and the two-item list fills the adapter.
     */
    private val page1 = """{"code":0,"data":{"ruleTxt":"rules","bindAuth":1,"fromsAuth":1,"todayIncome":"3",
        "inviteUrlNan":"nan","list":[{},{"isReal":2}]}}"""

    /**
     * Queued before each screen opens, because setup loads page 1 right away.
     */
    @Before
    fun setUp() = server.reply("inviteList", page1)

    private fun sent(path: String) = server.sent(path).map { it.substringBefore("&timeStamp") }
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun dialog() = ShadowDialog.getLatestDialog()
    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick()
    private fun Dialog.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    /**
     * Runs main-looper work that falls due within time; the default ZERO runs only what is already
     * due.
     */
    private fun idle(time: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(time)

    /**
     * Moving the clock on by a second before each click keeps any two taps at least a second
     * apart.
     */
    private fun tap(v: View) {
        idle(Duration.ofSeconds(1))
        v.performClick()
    }

    /**
     * Both invite screens are bound with ActivityInviteBinding, so they share these view ids.
     */
    private fun open(type: Class<out android.app.Activity> = InviteActivity::class.java) =
        ActivityInviteBinding.bind(Robolectric.buildActivity(type).setup().get().contentRoot)

    @Test
    fun loadsPagesTabsAndSearch() {
        val b = open()
        awaitMain { b.recyclerView.adapter!!.itemCount == 2 }
        assertEquals("3", b.tvTodayIncome.text.toString())
        // An empty page 2 keeps the two items, and the same empty reply then serves the later
        // loads.
        server.reply("inviteList", """{"code":0,"data":{"list":[]}}""")
        b.srView.autoLoadMore()
        awaitMain(Duration.ofMillis(50)) { sent("inviteList").size == 2 }
        // rlRight switches to gender 2 and reloads page 1. That empty reply has no bindAuth, and
        // the bind button ends up hidden.
        tap(b.rlRight)
        awaitMain { b.recyclerView.adapter!!.itemCount == 0 }
        assertEquals(View.GONE, b.tvBind.visibility)
        // The key is trimmed, so " bo " is sent as "bo", again starting from page 1.
        b.etSearch.setText(" bo ")
        tap(b.tvSearch)
        awaitMain { sent("inviteList").size == 4 }
        // Lets the search reply arrive before the failing reply is queued.
        awaitAnswered(server.server)
        server.reply("inviteList", """{"code":1,"msg":"busy"}""")
        // A failed page 2 toasts the reply's msg. The retry asks for page 2 again, as the sixth
        // request shows.
        b.srView.autoLoadMore()
        awaitMain(Duration.ofMillis(50)) { toast() == "busy" }
        idle(Duration.ofSeconds(1))
        b.srView.autoLoadMore()
        awaitMain(Duration.ofMillis(50)) { sent("inviteList").size == 6 }
        // The sequence runs: gender 1 pages 1 and 2, gender 2 page 1, search "bo" page 1, then
        // page 2 twice because the first try failed.
        assertEquals(listOf("gender=1&key=&page=1", "gender=1&key=&page=2", "gender=2&key=&page=1", "gender=2&key=bo&page=1",
            "gender=2&key=bo&page=2", "gender=2&key=bo&page=2"), sent("inviteList"))
    }

    @Test
    fun rulesInviteAndShare() {
        // When the first load fails there is no rule text or invite data, so both buttons only
        // toast.
        server.reply("inviteList", """{"code":1,"msg":"x"}""")
        val b = open()
        awaitMain { toast() == "x" }
        tap(b.tvRule)
        assertEquals("获取规则失败", toast())
        tap(b.tvInvite)
        assertEquals("获取信息失败", toast())
        server.reply("inviteList", page1)
        // A refresh answered with page1 restores the data, and income 3 shows that it arrived.
        b.srView.autoRefresh()
        awaitMain(Duration.ofMillis(50)) { b.tvTodayIncome.text.toString() == "3" }
        tap(b.tvRule)
        val rules = dialog()
        assertEquals("rules", rules.findViewById<TextView>(R.id.tv_content).text.toString())
        rules.click(R.id.tv_close)
        assertFalse(rules.isShowing)
        tap(b.tvInvite)
        // In the invite dialog, rl_right and then tv_share bring up a confirm alert, whose
        // positive button starts the share.
        dialog().run { click(R.id.rl_right); click(R.id.tv_share) }
        (dialog() as AlertDialog).getButton(BUTTON_POSITIVE).performClick()
        // The share is started from posted work, so the looper must run before it can be read.
        idle()
        val share = shadowOf(b.root.context as android.app.Activity).nextStartedActivity
        // The share is a chooser whose wrapped intent carries inviteUrlNan as its text.
        assertEquals("nan", share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun phoneBindChecksAndReloads() {
        val b = open()
        awaitMain { b.tvBind.visibility == View.VISIBLE }
        tap(b.tvBind)
        val d = dialog()
        d.type(R.id.et_email, "a@b.c")
        d.type(R.id.et_phone, "12")
        // Two digits are rejected on the device before any request; four are needed.
        d.click(R.id.tv_confirm)
        assertEquals("请输入邮箱和手机号后4位", toast())
        d.type(R.id.et_phone, "1234")
        server.reply("inviteBindPhone", """{"code":1,"msg":"wrong"}""")
        d.click(R.id.tv_confirm)
        // A reply with code 1 toasts and keeps the dialog open for another try.
        awaitMain { toast() == "wrong" }
        server.reply("inviteBindPhone", """{"code":0,"msg":"ok"}""")
        d.click(R.id.tv_confirm)
        // Success closes the dialog and reloads the list, which makes the second list request.
        awaitMain { !d.isShowing && sent("inviteList").size == 2 }
        assertEquals("ok", toast())
        // The @ in the email goes out as %40.
        assertEquals("email=a%40b.c&phone=1234", sent("inviteBindPhone").last())
    }

    @Test
    fun recordsNeedEmailThenDates() {
        val b = open()
        awaitMain { b.tvRecord.visibility == View.VISIBLE }
        tap(b.tvRecord)
        val email = dialog()
        // Text without an email shape is rejected with the email prompt.
        email.type(R.id.et_email, "abc")
        email.click(R.id.tv_confirm)
        assertEquals("请输入邮箱", toast())
        // Binding reloads the list. This reply adds an email and raises the income to 4, and the
        // next record tap opens the date range.
        server.reply("inviteList", page1.replace("\"todayIncome\":\"3\"", "\"todayIncome\":\"4\",\"email\":\"a@b.c\""))
        server.reply("inviteBindEmail", """{"code":0,"msg":"ok"}""")
        email.type(R.id.et_email, "a@b.c")
        email.click(R.id.tv_confirm)
        awaitMain { !email.isShowing && b.tvTodayIncome.text.toString() == "4" }
        tap(b.tvRecord)
        val range = dialog()
        // Opens the start or end picker, sets a day in the zero-based first month, accepts it,
        // runs the looper, and presses confirm to reach the next check.
        fun pick(row: Int, day: Int) {
            range.click(row)
            (dialog() as DatePickerDialog).run { updateDate(2024, 0, day); getButton(BUTTON_POSITIVE).performClick() }
            idle()
            range.click(R.id.tv_confirm)
        }
        // Confirming with no dates asks for the start first.
        range.click(R.id.tv_confirm)
        assertEquals("请选择开始时间", toast())
        pick(R.id.ll_start_time, 5)
        assertEquals("请选择结束时间", toast())
        server.reply("inviteRecord", """{"code":0,"msg":"ok"}""")
        pick(R.id.ll_end_time, 20)
        awaitMain { !range.isShowing }
        // Both picked days go out zero-padded, with the zero-based month shown as 01.
        assertEquals("startTime=2024-01-05&endTime=2024-01-20", sent("inviteRecord").single())
    }

    @Test
    fun newInviteCopiesCode() {
        // Code AB12 on the session user is what the copy row shows.
        UserSession.saveUserInfoJson(RuntimeEnvironment.getApplication(), """{"data":{"id":7,"code":"AB12"}}""")
        val b = open(NewInviteActivity::class.java)
        awaitMain { b.recyclerView.adapter!!.itemCount == 2 }
        assertEquals("点击复制邀请码：AB12", b.tvCopyCode.text.toString())
        tap(b.tvCopyCode)
        assertEquals("邀请码已复制", toast())
        assertEquals("AB12", b.root.context.getSystemService(ClipboardManager::class.java).text.toString())

        // With an empty code, the copy tap shows no toast, as the unchanged toast count proves.
        UserSession.saveUserInfoJson(RuntimeEnvironment.getApplication(), """{"data":{"id":7,"code":""}}""")
        val empty = open(NewInviteActivity::class.java)
        val shown = ShadowToast.shownToastCount()
        tap(empty.tvCopyCode)
        assertEquals(shown, ShadowToast.shownToastCount())
        // Back on the first screen, search sets key bo, and load more then asks for page 2 with
        // gender still 1.
        b.etSearch.setText("bo")
        tap(b.tvSearch)
        awaitAnswered(server.server)
        b.srView.autoLoadMore()
        awaitMain(Duration.ofMillis(50)) { sent("inviteList").last().endsWith("page=2") }
        assertEquals("gender=1&key=bo&page=2", sent("inviteList").last())
    }
}
