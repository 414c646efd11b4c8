/*
 * Exercises GroupJoinActivity under Robolectric, with WeChat API creation shadowed by
 * ShadowWXAPIFactory. Each test queues a "groupPreview" reply in setUp and a "groupInfo" reply in
 * open, then starts the screen by the short id "G1". The screen fetches the group info and then
 * the preview by the group's numeric id. Its UI branches on the info fields isMoney and isJoin and
 * on the circle extras. Assertions read the sent queries, toasts, view states, the next started
 * activity and the saved session, and every controller is torn down after each test.
 */
package com.torteren.secondmoveliveproject.activity.group

import com.torteren.secondmoveliveproject.ServerRule
import com.torteren.secondmoveliveproject.awaitMain
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.utils.user.UserSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.torteren.secondmoveliveproject.dialog.ShadowWXAPIFactory
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Group preview, entering the chat, free join, paid join, quitting;
 * opened as CircleListAdapter opens it ("circle_id" = shortId), or from a circle.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowWXAPIFactory::class])
class GroupJoinActivityTest {
    @get:Rule val server = ServerRule()
    // Destroyed after each test, so no screen stays registered on EventBus for later tests.
    private val opened = ArrayList<ActivityController<*>>()

    @Before
    fun setUp() {
        // Three members with two online, and one sign-in entry. The jackpot's surplusDia 30 and
        // receiveDia 70 add up to the progress maximum of 100 checked below.
        server.reply("groupPreview", """{"code":0,"data":{"allGroupUser":[{"onlinestatus":1},{"onlinestatus":0},{"onlinestatus":1}],
            "signInList":[{"nick":"a"}],"rongMinGroupJackpot":{"taskType":3,"manDia":5,"woManDia":6,"surplusDia":30,"receiveDia":70}}}""")
    }

    @After
    fun tearDown() {
        // Stepping each controller through pause, stop and destroy ends every screen opened during
        // the test.
        opened.forEach { it.pause().stop().destroy() }
    }

    /**
     * The "groupInfo" reply is queued before the screen is built, because setup already requests
     * it. The extras lambda runs after "circle_id" is put, so callers can add the circle extras.
     */
    private fun open(group: String, extras: Intent.() -> Unit = {}): GroupJoinActivity {
        server.reply("groupInfo", """{"code":0,"data":$group}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), GroupJoinActivity::class.java)
            .putExtra("circle_id", "G1").apply(extras)
        // Recording the controller in opened is what lets tearDown destroy it.
        return Robolectric.buildActivity(GroupJoinActivity::class.java, intent).setup().also { opened.add(it) }.get()
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun previewAndPaidJoin() {
        // nanMoney 9 and nvMoney 8 differ, so the price shown tells which one the screen picked:
        // tv_price shows 9.
        val activity = open("""{"id":3,"shortId":"G1","minGroupName":"Cats","nanMoney":"9","nvMoney":"8"}""")
        // No payment method chosen.
        activity.findViewById<View>(R.id.alipay_select).isSelected = false
        // Two of the three preview members are online, matching the list count of 2.
        awaitMain(Duration.ofMillis(50)) { activity.findViewById<RecyclerView>(R.id.rv_user).adapter!!.itemCount == 2 }
        assertTrue(server.sent("groupInfo").first().contains("shortId=G1"))
        // groupId=3 comes from the id in the groupInfo reply, not from the "G1" extra.
        assertTrue(server.sent("groupPreview").first().let { it.contains("userId=7") && it.contains("groupId=3") })
        assertEquals("Cats", text(activity, R.id.tv_title))
        assertEquals("ID: G1", text(activity, R.id.tv_id))
        assertEquals("9", text(activity, R.id.tv_price))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.pay_layout).visibility)
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.rv_sign).adapter!!.itemCount)
        assertEquals("发布语音帖子", text(activity, R.id.tv_task))
        assertEquals("5", text(activity, R.id.tv_reward_dia))
        assertEquals(100, activity.findViewById<ProgressBar>(R.id.progress_jackpot).max)

        activity.findViewById<View>(R.id.tv_save).performClick()
        // With neither payment method selected, save stops at this toast.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast())

        server.reply("groupJoinPay", """{"code":1,"msg":"closed"}""")
        // Choosing the WeChat row is what produces payType=2 in the join request; the reply with
        // code 1 has its msg toasted.
        activity.findViewById<View>(R.id.wechat_layout).performClick()
        activity.findViewById<View>(R.id.tv_save).performClick()
        awaitMain(Duration.ofMillis(50)) { ShadowToast.getTextOfLatestToast() == "closed" }
        assertTrue(server.sent("groupJoinPay").first().let { it.contains("shortId=G1") && it.contains("payType=2") })
    }

    @Test
    fun freeGroupJoinsAtOnce() {
        // isMoney 1 hides the payment block and makes save join for free, after which the screen
        // toasts and finishes.
        val activity = open("""{"id":3,"shortId":"G1","isMoney":1}""")
        awaitMain(Duration.ofMillis(50)) { server.sent("groupPreview").isNotEmpty() }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.pay_layout).visibility)
        activity.findViewById<View>(R.id.tv_save).performClick()
        awaitMain(Duration.ofMillis(50)) { activity.isFinishing }
        assertTrue(server.sent("groupJoinFree").first().contains("shortId=G1"))
        assertEquals("已申请加入店铺", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun joinedGroupOpensTheChat() {
        // isJoin 2 marks the user as already joined: with no click at all, the screen starts
        // ChatActivity and finishes.
        val activity = open("""{"id":3,"shortId":"G1","isJoin":2,"minGroupName":"Cats"}""")
        awaitMain(Duration.ofMillis(50)) { activity.isFinishing }
        val chat = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        // The chat is keyed by the numeric group id as a string and titled with minGroupName.
        assertEquals(listOf("3", "Cats"), listOf(chat.getStringExtra("chatId"), chat.getStringExtra("chatName")))
        // Opening the chat also stores the group's short id on the session user.
        assertEquals("G1", UserSession.getUserInfo(activity).data.societyShortId)
    }

    @Test
    fun memberQuitsFromACircle() {
        // circle_from true with circle_role 1 shows the quit button and hides the join row.
        val activity = open("""{"id":3,"shortId":"G1","isJoin":2}""") {
            putExtra("circle_from", true)
            putExtra("circle_role", 1)
        }
        awaitMain(Duration.ofMillis(50)) { activity.findViewById<View>(R.id.btn_quit).visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.join_layout).visibility)
        server.reply("groupQuit", """{"code":0,"msg":"bye"}""")
        activity.findViewById<View>(R.id.btn_quit).performClick()
        awaitMain(Duration.ofMillis(50)) { activity.isFinishing }
        // The quit request uses the numeric id; the reply's msg is toasted and the screen
        // finishes.
        assertTrue(server.sent("groupQuit").first().contains("groupId=3"))
        assertEquals("bye", ShadowToast.getTextOfLatestToast())
    }
}
