/*
 * Checks GroupNoticeActivity under Robolectric. The screen is opened with a GroupInfoBean, its
 * fields are edited through the view binding, and save sends "groupUpdateNotice" to the ServerRule
 * fake server. The test object itself subscribes on the default EventBus to catch the
 * GroupInfoChangeEvent posted after a successful save. For that reason it is registered before the
 * screen opens and unregistered after each test.
 */
package com.torteren.secondmoveliveproject.activity.group

import android.content.Intent
import com.torteren.secondmoveliveproject.ServerRule
import com.torteren.secondmoveliveproject.awaitMain
import com.torteren.secondmoveliveproject.bean.group.GroupInfoBean
import com.torteren.secondmoveliveproject.bean.group.GroupInfoChangeEvent
import com.torteren.secondmoveliveproject.contentRoot
import com.torteren.secondmoveliveproject.databinding.ActivityGroupNoticeBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Editing the group notice. */
@RunWith(RobolectricTestRunner::class)
class GroupNoticeActivityTest {
    @get:Rule val server = ServerRule()
    private fun sent(path: String) = server.sent(path).map { it.substringBefore("&timeStamp") }
    /**
     * Stays null until the screen posts a change, which the failure step relies on.
     */
    private var event: GroupInfoChangeEvent? = null

    @Subscribe
    fun onEvent(e: GroupInfoChangeEvent) {
        event = e
    }

    @Before
    fun setUp() = EventBus.getDefault().register(this)

    /**
     * Unregistering keeps this test instance from receiving events posted in later tests.
     */
    @After
    fun tearDown() = EventBus.getDefault().unregister(this)

    @Test
    fun savesNoticeAndPostsTheChangedGroup_failureKeepsScreenOpen() {
        val group = GroupInfoBean().apply { id = 3; noticeTitle = "old" }
        val intent = Intent(RuntimeEnvironment.getApplication(), GroupNoticeActivity::class.java).putExtra("data", group)
        val act = Robolectric.buildActivity(GroupNoticeActivity::class.java, intent).setup().get()
        val b = ActivityGroupNoticeBinding.bind(act.contentRoot)
        assertEquals("old", b.etNoticeTitle.text.toString())
        // A group without noticeContent leaves the content field empty.
        assertEquals("", b.etNoticeContent.text.toString())

        // The surrounding spaces are trimmed before sending, so the title goes out as "rules".
        b.etNoticeTitle.setText(" rules ")
        b.etNoticeContent.setText("be kind")
        server.reply("groupUpdateNotice", """{"code":1,"msg":"too long"}""")
        b.tvSave.performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "too long" }
        assertFalse(act.isFinishing)
        // A failed save neither closes the screen nor posts an event.
        assertEquals(null, event)

        server.reply("groupUpdateNotice", """{"code":0}""")
        b.tvSave.performClick()
        awaitMain { act.isFinishing }
        // The space in the content is sent as %20, and userId=7 is sent alongside the group id.
        assertEquals("groupId=3&userId=7&noticeTitle=rules&noticeContent=be%20kind", sent("groupUpdateNotice").last())
        assertEquals("公告更新成功", ShadowToast.getTextOfLatestToast())
        // The event carries the group with the saved title and content applied.
        assertEquals(3, event!!.group!!.id)
        assertEquals("rules", event!!.group!!.noticeTitle)
        assertEquals("be kind", event!!.group!!.noticeContent)
    }
}
