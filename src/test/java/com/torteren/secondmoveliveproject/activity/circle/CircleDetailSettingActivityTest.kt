/*
 * Tests CircleDetailSettingActivity in two roles: an owner who dissolves the circle and a member
 * who leaves it. The test object registers itself on EventBus in setUp and records every
 * CircleQuitEvent in quits. A successful leave or dissolve can therefore be checked as exactly one
 * event carrying the circle id and an owner flag. setUp also saves a session user with id 7, and
 * request bodies carry that id as userId even when the circle's own userId differs.
 */
package com.torteren.secondmoveliveproject.activity.circle

import com.torteren.secondmoveliveproject.ServerRule
import java.util.concurrent.CopyOnWriteArrayList
import com.torteren.secondmoveliveproject.awaitMain
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleQuitEvent
import com.torteren.secondmoveliveproject.utils.user.UserSession
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Summary, income statistics, leaving, dissolving; opened as CircleDetailActivity
 * opens it ("data").
 */
@RunWith(RobolectricTestRunner::class)
class CircleDetailSettingActivityTest {
    @get:Rule val server = ServerRule()
    // Destroyed after each test, so no screen stays registered on EventBus for later tests.
    private val opened = ArrayList<ActivityController<*>>()
    /**
     * onQuit adds to this list on whichever thread posts the event, and the test thread reads it,
     * so a copy-on-write list is used.
     */
    private val quits = CopyOnWriteArrayList<CircleQuitEvent>()

    @Subscribe
    fun onQuit(event: CircleQuitEvent) {
        quits.add(event)
    }

    @Before
    fun setUp() {
        // Id 7 is the userId that the statistics and quit requests are expected to carry.
        UserSession.saveUserInfoJson(RuntimeEnvironment.getApplication(), """{"data":{"id":7,"sex":2,"nick":"Me"}}""")
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        // Screens are destroyed before the test unregisters, so any event posted during teardown
        // is still received.
        opened.forEach { it.pause().stop().destroy() }
        EventBus.getDefault().unregister(this)
    }

    private fun open(circle: CircleBean): CircleDetailSettingActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CircleDetailSettingActivity::class.java)
            .putExtra("data", circle)
        return Robolectric.buildActivity(CircleDetailSettingActivity::class.java, intent).setup().also { opened.add(it) }.get()
    }

    @Test
    fun ownerSeesStatisticsAndDissolves() {
        server.reply("circleStatistics", """{"code":0,"data":{"allPayUser":"12","sevenDayMoney":"3.5"}}""")
        val activity = open(CircleBean().apply {
            id = 5; userId = 7; role = 2; shortId = 88; minGroupName = "Runners"; createTime = "2024-01-02 10:00"; userNum = 4
        })
        assertEquals("2024-01-02创建此圈子", activity.findViewById<TextView>(R.id.tv_join_info).text.toString())
        assertEquals("4", activity.findViewById<TextView>(R.id.tv_member_num).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_order).visibility)
        val stats = activity.findViewById<RecyclerView>(R.id.rv_statistics)
        // Statistics arrive asynchronously; the two-field reply is expected to give ten rows.
        awaitMain(Duration.ofMillis(50)) { stats.adapter!!.itemCount == 10 }
        assertEquals(10, stats.adapter!!.itemCount)
        assertTrue(server.sent("circleStatistics").first().let { it.contains("userId=7") && it.contains("groupId=5") })

        // For the owner, the quit row's action sheet reads "解散该圈子", and its action opens a
        // verification-code dialog.
        activity.findViewById<View>(R.id.layout_quit).performClick()
        val cancel = ShadowDialog.getLatestDialog()
        assertEquals("解散该圈子", cancel.findViewById<TextView>(R.id.tv_action).text.toString())
        cancel.findViewById<View>(R.id.tv_action).performClick()
        val verify = ShadowDialog.getLatestDialog()
        // Confirming with an empty code only toasts "请输入验证码" and sends nothing.
        verify.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        verify.findViewById<EditText>(R.id.et_code).setText("1234")
        verify.findViewById<View>(R.id.tv_confirm).performClick()
        // After code 1234 the dissolve request is sent, the screen finishes, and one event (id 5,
        // owner true) is posted.
        awaitMain(Duration.ofMillis(50)) { activity.isFinishing }
        assertTrue(server.sent("circleDissolve").first().let { it.contains("groupId=5") && it.contains("code=1234") })
        assertEquals(listOf(5, true), listOf(quits.single().id, quits.single().owner))
    }

    @Test
    fun memberLeaves() {
        val activity = open(CircleBean().apply {
            id = 5; userId = 9; role = 1; isMoney = 2; cycleNum = 2; joinTime = "2024-03-04 08:00"
        })
        assertEquals("付费加入圈子", activity.findViewById<TextView>(R.id.tv_join_info).text.toString())
        assertEquals("2024-03-04-一年", activity.findViewById<TextView>(R.id.tv_join_time).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_member).visibility)
        assertEquals(0, server.sent("circleStatistics").size)

        // A reply with code 1 toasts its msg and leaves the screen open, so the same action sheet
        // is tapped again below.
        server.reply("circleQuit", """{"code":1,"msg":"locked"}""")
        activity.findViewById<View>(R.id.layout_quit).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_action).performClick()
        awaitMain(Duration.ofMillis(50)) { ShadowToast.getTextOfLatestToast() == "locked" }
        assertEquals("locked", ShadowToast.getTextOfLatestToast())

        server.reply("circleQuit", """{"code":0}""")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_action).performClick()
        awaitMain(Duration.ofMillis(50)) { activity.isFinishing }
        // userId=7 comes from the session, not from the circle's userId 9. quits.single() also
        // shows that the failed attempt posted no event.
        assertTrue(server.sent("circleQuit").last().let { it.contains("groupId=5") && it.contains("userId=7") })
        assertEquals(listOf(5, false), listOf(quits.single().id, quits.single().owner))
    }
}
