/*
 * Covers the circle settings screens: guard prices, join mode, the WeChat unlock price and posting
 * permissions. open builds each screen with a CircleBean as the "data" extra, and the test reads
 * it through the screen's view binding. On a code 0 reply, a save toasts or closes the screen and
 * posts a CircleInfoChangeEvent with the edited bean, which onEvent keeps in event. On a code 1
 * reply, the server's msg is toasted and the screen stays open. The test is registered on the
 * default EventBus only between setUp and tearDown.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.torteren.secondmoveliveproject.ServerRule
import com.torteren.secondmoveliveproject.awaitAnswered
import com.torteren.secondmoveliveproject.awaitMain
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleInfoChangeEvent
import com.torteren.secondmoveliveproject.contentRoot
import com.torteren.secondmoveliveproject.databinding.ActivityCircleReleasePermissionsBinding
import com.torteren.secondmoveliveproject.databinding.ChoiceDialogBinding
import com.torteren.secondmoveliveproject.databinding.CircleGuardModifyBinding
import com.torteren.secondmoveliveproject.databinding.CircleJoinModelBinding
import com.torteren.secondmoveliveproject.databinding.CircleWChatSetBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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

/** The circle settings screens: each edits the "data" circle, saves it and posts a CircleInfoChangeEvent. */
@RunWith(RobolectricTestRunner::class)
class CircleSettingsTest {
    @get:Rule val server = ServerRule()
    /**
     * Holds the most recent CircleInfoChangeEvent; tests read its bean to check the saved values.
     */
    private var event: CircleInfoChangeEvent? = null

    @Subscribe
    fun onEvent(e: CircleInfoChangeEvent) {
        event = e
    }

    @Before
    fun setUp() = EventBus.getDefault().register(this)

    @After
    fun tearDown() = EventBus.getDefault().unregister(this)

    /**
     * Generic, so any settings screen type can be built with the same "data" circle and returned
     * with its own type.
     */
    private fun <A : Activity> open(type: Class<A>, circle: CircleBean): A =
        Robolectric.buildActivity(type, Intent(RuntimeEnvironment.getApplication(), type).putExtra("data", circle)).setup().get()

    @Test
    fun guardSettingsAreSavedThenTheScreenCloses_orTheServerMessageIsShown() {
        val circle = CircleBean().apply { id = 5; guardState = 2; vipMonth = "10"; vipYear = "100"; vipEternity = "999" }
        val act = open(CircleGuardModifyActivity::class.java, circle)
        val b = CircleGuardModifyBinding.bind(act.contentRoot)
        assertEquals("10", b.etVipMonth.text.toString())
        // guardState 2 flips to 1, and the padded year price " 120 " is sent trimmed as 120. Month
        // 10 and eternity 999 go out as they were.
        b.ivGuardSwitch.performClick()
        b.etVipYear.setText(" 120 ")
        server.reply("circleGuardModify", """{"code":0,"msg":"ok"}""")
        b.tvSave.performClick()
        awaitMain { act.isFinishing }
        val body = server.sent("circleGuardModify").single()
        assertTrue(body, body.contains("groupId=5") && body.contains("userId=7") && body.contains("guardState=1")
                && body.contains("vipMonth=10") && body.contains("vipYear=120") && body.contains("vipEternity=999"))
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        // The posted bean carries the new guard state and year price.
        assertEquals(1, event!!.bean!!.guardState)
        assertEquals("120", event!!.bean!!.vipYear)

        val act2 = open(CircleGuardModifyActivity::class.java, circle)
        server.reply("circleGuardModify", """{"code":1,"msg":"价格不对"}""")
        // A code 1 reply on save toasts the msg and leaves the screen open.
        CircleGuardModifyBinding.bind(act2.contentRoot).tvSave.performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "价格不对" }
        assertFalse(act2.isFinishing)
    }

    /**
     * moneyNum "20" is the stored price shown when the circle is paid.
     */
    private fun joinModel(isMoney: Int): Pair<CircleJoinModelActivity, CircleJoinModelBinding> {
        val act = open(CircleJoinModelActivity::class.java, CircleBean().apply { id = 5; this.isMoney = isMoney; moneyNum = "20" })
        return act to CircleJoinModelBinding.bind(act.contentRoot)
    }

    @Test
    fun savingAsPaidEditsTheCircleAndCloses() {
        val (act, b) = joinModel(1)
        // A free circle (isMoney 1) hides the price until the paid option is picked, and that
        // option then swaps its label.
        assertEquals(View.GONE, b.moneyLayout.visibility)
        assertEquals("付费加入圈子", b.tvPaid.text.toString())
        b.tvPaid.performClick()
        assertEquals(View.VISIBLE, b.moneyLayout.visibility)
        assertEquals("免费加入圈子", b.tvFree.text.toString())
        b.etMoney.setText("30")
        server.reply("updateCircle", """{"code":0,"msg":"ok","data":{"id":5,"isMoney":2}}""")
        b.tvSave.performClick()
        awaitMain { act.isFinishing }
        val body = server.sent("updateCircle").single()
        // Saving as paid sends isMoney=2 together with cycleNum=1 and the typed price 30.
        assertTrue(body, body.contains("groupId=5") && body.contains("isMoney=2") && body.contains("cycleNum=1") && body.contains("moneyNum=30"))
        assertEquals("30", event!!.bean!!.moneyNum)
    }

    @Test
    fun paidCircleCannotTurnFree_freeSaveJustCloses_errorIsShown() {
        val (paid, b) = joinModel(2)
        assertEquals("20", b.etMoney.text.toString())
        // On a paid circle the free option is refused with a toast, and the price stays visible.
        b.tvFree.performClick()
        assertEquals("当前为付费圈不可修改圈子类型", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, b.moneyLayout.visibility)
        server.reply("updateCircle", """{"code":1,"msg":"金额有误"}""")
        b.tvSave.performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "金额有误" }
        assertFalse(paid.isFinishing)

        val (free, fb) = joinModel(1)
        // A circle that stays free closes on save without a request. The single request counted is
        // the failed updateCircle above.
        fb.tvSave.performClick()
        assertTrue(free.isFinishing)
        assertEquals(1, server.requests.size)
    }

    @Test
    fun wechatPriceIsPostedThenTheCircleIsSaved_rejectedPriceIsShown() {
        // isLookWechat 2 with price "8" fills the field, and the switch flips the flag to 1.
        val circle = CircleBean().apply { id = 5; isLookWechat = 2; wechatNumMoney = "8" }
        val act = open(CircleWChatSetActivity::class.java, circle)
        val b = CircleWChatSetBinding.bind(act.contentRoot)
        assertEquals("8", b.moneyEdit.text.toString())
        b.switchImage.performClick()
        b.moneyEdit.setText("12")
        server.reply("updateCircle", """{"code":0,"msg":"ok","data":{"id":5}}""")
        b.tvSave.performClick()
        awaitMain { act.isFinishing }
        // unlockWchat is sent with the price first, and updateCircle saves it to the circle
        // afterwards.
        assertEquals(listOf("unlockWchat", "updateCircle"), server.requests.map { it.substringBefore('?') })
        val unlock = server.sent("unlockWchat").single()
        assertTrue(unlock, unlock.contains("userId=7") && unlock.contains("money=12"))
        val save = server.sent("updateCircle").single()
        assertTrue(save, save.contains("groupId=5") && save.contains("isLookWechat=1") && save.contains("wechatNumMoney=12"))
        assertEquals(1, event!!.bean!!.isLookWechat)
        assertEquals("12", event!!.bean!!.wechatNumMoney)

        val act2 = open(CircleWChatSetActivity::class.java, circle)
        // A rejected unlockWchat stops the save. That makes three requests in all: the two above
        // and this one, with no second updateCircle.
        server.reply("unlockWchat", """{"code":1,"msg":"价格过高"}""")
        CircleWChatSetBinding.bind(act2.contentRoot).tvSave.performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "价格过高" }
        assertFalse(act2.isFinishing)
        assertEquals(3, server.requests.size)
    }

    @Test
    fun wechatScreenWithoutACircleTakesTheSwitchAndSave() {
        // Built without an intent, so there is no "data" circle. The switch and save still send
        // unlockWchat, but no updateCircle follows.
        val b = CircleWChatSetBinding.bind(Robolectric.buildActivity(CircleWChatSetActivity::class.java).setup().get().contentRoot)
        b.switchImage.performClick()
        b.tvSave.performClick()
        awaitAnswered(server.server)
        assertEquals(listOf("unlockWchat"), server.requests.map { it.substringBefore('?') })
    }

    /**
     * The circle starts with trendsFreeLimits 1 and trendsPayLimits 4, which show as the two
     * labels asserted below, and isOneDay 2.
     */
    private fun releasePermissions() = ActivityCircleReleasePermissionsBinding.bind(open(CircleReleasePermissionsActivity::class.java,
        CircleBean().apply { id = 5; trendsFreeLimits = 1; trendsPayLimits = 4; isOneDay = 2 }).contentRoot)

    @Test
    fun pickingAPostingPermissionSavesIt() {
        val b = releasePermissions()
        assertEquals("所有人", b.tvFreeLimits.text.toString())
        assertEquals("圈主，合伙人，管理", b.tvPayLimits.text.toString())
        b.layoutPayLimits.performClick()
        // Idling the main looper lets the choice dialog show and bind its list before the dialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The first child of the dialog's content view is the ChoiceDialogBinding root.
        val d = ChoiceDialogBinding.bind(ShadowDialog.getLatestDialog().findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))
        assertEquals("发帖权限", d.tvTitle.text.toString())
        server.reply("updateCircle", """{"code":0,"msg":"ok","data":{"id":5,"trendsFreeLimits":1,"trendsPayLimits":2,"isOneDay":2}}""")
        // Choice position 1 sends trendsPayLimits 2, and the unchanged free limit 1 goes with it.
        // The label then reads the new value.
        d.rvChoice.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        awaitMain { b.tvPayLimits.text.toString() == "仅圈主" }
        val body = server.sent("updateCircle").single()
        assertTrue(body, body.contains("groupId=5") && body.contains("trendsPayLimits=2") && body.contains("trendsFreeLimits=1"))
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertEquals(2, event!!.bean!!.trendsPayLimits)
    }

    @Test
    fun oneDaySwitchSendsTheFlippedFlag_errorIsShown() {
        val b = releasePermissions()
        server.reply("updateCircle", """{"code":1,"msg":"无权限"}""")
        // isOneDay 2 is sent flipped to 1, even though the reply is an error.
        b.ivOneDaySwitch.performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "无权限" }
        assertTrue(server.sent("updateCircle").single().contains("isOneDay=1"))
    }
}
