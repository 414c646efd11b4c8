/*
 * Opens CircleManageActivity with a CircleBean built in open and reads its views through
 * CircleManageBinding bound to the content root. The bean's role decides which sections show: 2
 * shows the notice row and both owner layouts, and 3 hides them. A CircleInfoChangeEvent relabels
 * the join mode. The share and sign-look switches call updateCircle with the flipped value,
 * keeping the new icon on success and showing the closed icon after an error. Each settings row
 * starts its screen with the same circle as the "data" extra.
 */
package com.torteren.secondmoveliveproject.activity.circle

import com.torteren.secondmoveliveproject.ServerRule
import com.torteren.secondmoveliveproject.contentRoot
import com.torteren.secondmoveliveproject.awaitMain
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleInfoChangeEvent
import com.torteren.secondmoveliveproject.databinding.CircleManageBinding
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CircleManageActivityTest {
    @get:Rule val server = ServerRule()

    private fun open(role: Int): Pair<CircleManageActivity, CircleManageBinding> {
        val circle = CircleBean().apply {
            // The switch test flips these starting values: paid (isMoney 2), share on (isShare 1)
            // and sign-look off (isSignLook 0).
            id = 5; this.role = role; isMoney = 2; isShare = 1; isSignLook = 0
            noticeTitle = "公告"; noticeContent = "周末聚会"
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), CircleManageActivity::class.java).putExtra("data", circle)
        val act = Robolectric.buildActivity(CircleManageActivity::class.java, intent).setup().get()
        return act to CircleManageBinding.bind(act.contentRoot)
    }

    /**
     * Reads which drawable resource the ImageView was given, so the switch state can be compared
     * with mine_switch_open or mine_switch_close.
     */
    private fun icon(v: ImageView) = shadowOf(v.drawable).createdFromResId

    @Test
    fun sectionsFollowRoleAndLabelFollowsEvents() {
        val (_, owner) = open(2)
        assertEquals("付费加入", owner.tvJoinModel.text.toString())
        assertEquals(View.VISIBLE, owner.masterLayout.visibility)
        assertEquals(View.VISIBLE, owner.adminLayout.visibility)
        assertEquals(View.VISIBLE, owner.noticeItem.visibility)
        assertEquals(R.drawable.mine_switch_open, icon(owner.ivShare))
        // Posting a bean with isMoney 1 relabels the join mode as free, without going through the
        // server.
        EventBus.getDefault().post(CircleInfoChangeEvent(CircleBean().apply { isMoney = 1 }))
        assertEquals("免费加入", owner.tvJoinModel.text.toString())

        // Role 3 hides the notice row and both layouts that role 2 shows.
        val (_, admin) = open(3)
        assertEquals(View.GONE, admin.noticeItem.visibility)
        assertEquals(View.GONE, admin.adminLayout.visibility)
        assertEquals(View.GONE, admin.masterLayout.visibility)
    }

    @Test
    fun switchSavesOrRevertsOnError() {
        val (_, b) = open(2)
        server.reply("updateCircle", """{"code":0,"msg":"ok","data":{"id":5}}""")
        // isShare goes from 1 to 2. The success toast and the closed icon follow the code 0 reply.
        b.ivShare.performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "修改成功" }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertEquals(R.drawable.mine_switch_close, icon(b.ivShare))
        val body = server.sent("updateCircle").single()
        assertTrue(body, body.contains("groupId=5") && body.contains("isShare=2"))

        server.reply("updateCircle", """{"code":1,"msg":"稍后再试"}""")
        // isSignLook 0 is sent as 1, but after the code 1 reply the icon is still the closed one.
        b.ivSignLook.performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "稍后再试" }
        assertTrue(server.sent("updateCircle").last().contains("isSignLook=1"))
        assertEquals(R.drawable.mine_switch_close, icon(b.ivSignLook))
    }

    @Test
    fun rowsOpenSubScreensWithTheCircle() {
        val (act, b) = open(2)
        // Each click is followed by nextStartedActivity, which removes that intent, so the list
        // holds one intent per row in click order.
        val opened = listOf(b.noticeItem, b.joinModelItem, b.releasePermissionsItem, b.guardModifyItem).map {
            it.performClick()
            shadowOf(act).nextStartedActivity
        }
        assertEquals(
            listOf(CircleNoticeActivity::class.java, CircleJoinModelActivity::class.java,
                CircleReleasePermissionsActivity::class.java, CircleGuardModifyActivity::class.java).map { it.name },
            opened.map { it.component!!.className })
        // Every sub-screen gets the circle with id 5 as its "data" extra.
        opened.forEach { assertEquals(5, (it.getSerializableExtra("data") as CircleBean).id) }
        // The first intent is replayed to build the notice screen. Its root TextView joins
        // noticeTitle and noticeContent with a newline.
        val notice = Robolectric.buildActivity(CircleNoticeActivity::class.java, opened[0]).setup().get()
        val text = notice.contentRoot as TextView
        assertEquals("公告\n周末聚会", text.text.toString())
    }
}
