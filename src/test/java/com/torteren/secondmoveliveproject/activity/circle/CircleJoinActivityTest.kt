/*
 * Drives CircleJoinActivity under Robolectric against a ServerRule and checks what the screen
 * shows, requests, starts and posts. Each test registers a circleDetail reply before calling open.
 * open stores a session user with id 7 and builds the activity for circle "5". assertRedirected is
 * the shared end check: the screen finishes with RESULT_OK and starts CircleDetailActivity for
 * that circle. While a test runs, the instance is subscribed to the default EventBus, so the ids
 * of any CircleRefreshListEvent it receives collect in refreshed.
 */
package com.torteren.secondmoveliveproject.activity.circle

import com.torteren.secondmoveliveproject.ServerRule
import java.util.concurrent.CopyOnWriteArrayList
import com.torteren.secondmoveliveproject.awaitMain
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.bean.WxPayEvent
import com.torteren.secondmoveliveproject.bean.circle.CircleRefreshListEvent
import com.torteren.secondmoveliveproject.utils.user.UserSession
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import com.torteren.secondmoveliveproject.dialog.ShadowWXAPIFactory
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Circle preview, redirect when joined, joining a free circle, paying for a circle (WeChat). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowWXAPIFactory::class])
class CircleJoinActivityTest {
    @get:Rule val server = ServerRule()
    /**
     * Copy-on-write list, so the subscriber can add from whatever thread EventBus delivers on
     * while the test thread reads it.
     */
    private val refreshed = CopyOnWriteArrayList<String>()

    /**
     * Receives CircleRefreshListEvent only between setUp and tearDown, and records each event's
     * circleId.
     */
    @Subscribe
    fun onRefresh(e: CircleRefreshListEvent) {
        refreshed.add(e.circleId)
    }

    @Before
    fun setUp() {
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        // The default bus is process-wide, so without this it would keep delivering events to this
        // instance after the test ends.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Builds a circleDetail reply for circle 5. In these tests isJoin 1 shows the preview and
     * isJoin 2 redirects. isMoney 2 shows the payment choice and isMoney 1 hides it.
     */
    private fun circle(isJoin: Int, isMoney: Int) =
        """{"code":0,"data":{"id":5,"isJoin":$isJoin,"isMoney":$isMoney,"cycleNum":2,"moneyNum":"99","minGroupName":"G","shortId":123,"trendsNum":8,"createDay":3,"content":"c"}}"""

    private fun open(wxPayState: Int = 1): ActivityController<CircleJoinActivity> {
        // The asserted userId=7 query values come from this session user. wxPayState picks the
        // WeChat path: 2 opens a web order page, and 1 waits for a WxPayEvent.
        UserSession.saveUserInfoJson(RuntimeEnvironment.getApplication(), """{"data":{"id":7,"sex":1,"wxPayState":$wxPayState}}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), CircleJoinActivity::class.java).putExtra("circle_id", "5")
        // setup() moves the activity through create, start and resume; the controller is returned
        // so a test can pause and resume it later.
        return Robolectric.buildActivity(CircleJoinActivity::class.java, intent).setup()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun assertRedirected(act: CircleJoinActivity) {
        // Polls until the screen is finishing, and only then reads the result code and the started
        // intent.
        awaitMain(Duration.ofMillis(50)) { act.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
        val next = shadowOf(act).nextStartedActivity
        assertEquals(CircleDetailActivity::class.java.name, next.component!!.className)
        assertEquals("5", next.getStringExtra("circle_id"))
    }

    @Test
    fun previewOfPaidCircle_andErrorIsToasted() {
        server.reply("circleDetail", circle(isJoin = 1, isMoney = 2))
        val act = open().get()
        // Seeing "G", the circle's minGroupName, in the title shows that the reply has been bound.
        awaitMain(Duration.ofMillis(50)) { act.text(R.id.tv_title) == "G" }
        assertTrue(server.requests[0], server.requests[0].startsWith("circleDetail?") && server.requests[0].contains("userId=7") && server.requests[0].contains("groupId=5"))
        // Each expected text traces back to circle(): shortId 123, trendsNum 8, createDay 3,
        // content "c" and moneyNum "99", and cycleNum 2 is shown as the cycle label.
        assertEquals(listOf("ID: 123", "8条帖子", "圈子创建3天，刚刚活跃", "c", "99", "一年会员"),
            listOf(R.id.tv_circle_id, R.id.tv_circle_dynamic, R.id.tv_create_day, R.id.tv_content, R.id.tv_price, R.id.tv_cycle).map { act.text(it) })
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.pay_type_layout).visibility)
        // On a paid circle, Alipay is the preselected payment method.
        assertTrue(act.findViewById<View>(R.id.alipay_check).isSelected)

        // A second screen gets a code 1 reply, and the server's msg is toasted instead of a
        // preview.
        server.reply("circleDetail", """{"code":1,"msg":"圈子不存在"}""")
        open()
        awaitMain(Duration.ofMillis(50)) { ShadowToast.getTextOfLatestToast() == "圈子不存在" }
        assertEquals("圈子不存在", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun joinedCircleRedirectsToDetail() {
        server.reply("circleDetail", circle(isJoin = 2, isMoney = 1))
        assertRedirected(open().get())
    }

    @Test
    fun freeCircleJoinsThenRedirects_orToastsError() {
        server.reply("circleDetail", circle(isJoin = 1, isMoney = 1))
        val act = open().get()
        awaitMain(Duration.ofMillis(50)) { act.text(R.id.tv_title) == "G" }
        // A free circle (isMoney 1) hides the payment choice.
        assertEquals(View.GONE, act.findViewById<View>(R.id.pay_type_layout).visibility)
        // A code 1 reply to circleJoin leaves the screen open and toasts its msg.
        server.reply("circleJoin", """{"code":1,"msg":"满员"}""")
        act.findViewById<View>(R.id.tv_save).performClick()
        awaitMain(Duration.ofMillis(50)) { ShadowToast.getTextOfLatestToast() == "满员" }
        assertEquals("满员", ShadowToast.getTextOfLatestToast())

        // After a successful join, the screen reads circleDetail again; it now says isJoin 2, so
        // the screen redirects.
        server.reply("circleJoin", """{"code":0}""")
        server.reply("circleDetail", circle(isJoin = 2, isMoney = 1))
        act.findViewById<View>(R.id.tv_save).performClick()
        assertRedirected(act)
        // The join request carries the circle and the session user.
        assertTrue(server.requests.any { it.startsWith("circleJoin?") && it.contains("groupId=5") && it.contains("userId=7") })
    }

    @Test
    fun wechatPaymentReloadsAndRefreshesLists() {
        // Web WeChat pay: the order page opens, and coming back reloads the circle.
        server.reply("circleDetail", circle(isJoin = 1, isMoney = 2))
        // wxPayState 2 selects the web order page path.
        val web = open(wxPayState = 2)
        val act = web.get()
        awaitMain(Duration.ofMillis(50)) { act.text(R.id.tv_title) == "G" }
        // Choosing WeChat clears the Alipay selection.
        act.findViewById<View>(R.id.wx_pay_layout).performClick()
        assertFalse(act.findViewById<View>(R.id.alipay_check).isSelected)
        // The order reply's mwebUrl is what gets opened with ACTION_VIEW, and the order request
        // marks WeChat as payType=2.
        server.reply("circlePayOrder", """{"code":0,"data":{"mwebUrl":"https://pay.example/o"}}""")
        act.findViewById<View>(R.id.tv_save).performClick()
        var view: Intent? = null
        // nextStartedActivity removes the intent it returns, so the intent is captured into view
        // the first time it appears.
        awaitMain(Duration.ofMillis(50)) { shadowOf(act).nextStartedActivity?.also { view = it } != null }
        assertEquals(Intent.ACTION_VIEW, view!!.action)
        assertEquals("https://pay.example/o", view!!.dataString)
        assertTrue(server.requests.last(), server.requests.last().startsWith("circlePayOrder?") && server.requests.last().contains("payType=2"))
        server.reply("circleDetail", circle(isJoin = 2, isMoney = 2))
        // Pausing and resuming the controller drives the return from the order page. The reload
        // now reads isJoin 2, so the screen redirects and exactly one refresh for "5" is recorded.
        web.pause().resume()
        assertRedirected(act)
        assertEquals(listOf("5"), refreshed)

        // App WeChat pay: success arrives as a WxPayEvent (the SDK itself does not load on the desktop JVM).
        refreshed.clear()
        server.reply("circleDetail", circle(isJoin = 1, isMoney = 2))
        val app = open(wxPayState = 1).get()
        awaitMain(Duration.ofMillis(50)) { app.text(R.id.tv_title) == "G" }
        // A failed payment event leaves the screen open.
        EventBus.getDefault().post(WxPayEvent(false))
        assertFalse(app.isFinishing)
        server.reply("circleDetail", circle(isJoin = 2, isMoney = 2))
        // A successful payment event makes the screen read the circle again, which is now joined,
        // so it redirects.
        EventBus.getDefault().post(WxPayEvent(true))
        assertRedirected(app)
        // Earlier screens of this run are still registered on the default bus, so count none of them.
        assertTrue(refreshed.isNotEmpty() && refreshed.all { it == "5" })
    }
}
