/*
 * Tests CircleDetailActivity under Robolectric against ServerRule, which answers each request path
 * with the JSON given to reply() and lists the bodies sent to that path through sent(). Each test
 * opens the screen through open(), which stubs "circleDetail" with the same circle it passes in
 * the intent. It then waits through row() until the one stubbed post (id 11) has a laid-out row.
 * Tests tap views, use awaitMain to wait for effects that land later on the main thread, and then
 * check both the views and the request bodies.
 */
package com.torteren.secondmoveliveproject.activity.circle

import com.torteren.secondmoveliveproject.awaitMain
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.ServerRule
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
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Header, notice, posts by tag, like, "更多" menu, the owner's WeChat,
 * settings; opened as CircleListAdapter opens it ("data" and "circle_id").
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowWXAPIFactory::class])
class CircleDetailActivityTest {
    @get:Rule val server = ServerRule()
    // Destroyed after each test, so no screen stays registered on EventBus for later tests.
    private val opened = ArrayList<ActivityController<*>>()

    /**
     * Every test expects this single post, id 11 with 2 likes. row() waits for exactly one item,
     * and the like test expects the count to go from 2 to 3.
     */
    @Before
    fun setUp() = server.reply("circleTrendsList", """{"code":0,"data":[{"id":11,"content":"hello","laudCount":2}]}""")

    @After
    fun tearDown() = opened.forEach { it.pause().stop().destroy() }

    /**
     * Opens the screen the way a circle list row does; "circle_id" is passed as a string, not an
     * int.
     */
    private fun open(circle: CircleBean): CircleDetailActivity {
        // The stub must be registered before setup(), because creating the screen already sends
        // "circleDetail" (the owner test checks that request).
        server.reply("circleDetail", """{"code":0,"data":${Gson().toJson(circle)}}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), CircleDetailActivity::class.java)
            .putExtra("data", circle)
            .putExtra("circle_id", circle.id.toString())
        // setup() runs the screen through create, start and resume. The controller is recorded so
        // tearDown can destroy it.
        return Robolectric.buildActivity(CircleDetailActivity::class.java, intent).setup().also { opened.add(it) }.get()
    }

    /**
     * Returns the first post row's view, waiting up to 50 ms for the list to hold one item.
     */
    private fun row(activity: CircleDetailActivity): View {
        val rv = activity.findViewById<RecyclerView>(R.id.rv_dynamic)
        awaitMain(Duration.ofMillis(50)) { rv.adapter!!.itemCount == 1 }
        // Until the list is measured and laid out it has created no view holders, so
        // findViewHolderForAdapterPosition(0) would return null. 1000x2000 leaves room for the
        // row.
        rv.measure(0, 0)
        rv.layout(0, 0, 1000, 2000)
        return rv.findViewHolderForAdapterPosition(0)!!.itemView
    }

    /**
     * Owner 7 gets role 2 and any other owner gets role 3. Labels "a,b" give two tag items, and
     * wechatNumMoney "6" appears in the unlock prompt as "6元".
     */
    private fun circle(owner: Int) = CircleBean().apply {
        id = 5; userId = owner; role = if (owner == 7) 2 else 3; shortId = 88; minGroupName = "Runners"; trendsNum = 3; createDay = 10
        trendsLabel = "a,b"; isLookWechat = 1; guardState = 1; wechatNum = "wx1"; wechatNumMoney = "6"
    }

    @Test
    fun ownerSeesHeaderNoticeAndPosts() {
        val circle = circle(owner = 7).apply { isUpNotice = 1; noticeTitle = "Hi"; noticeContent = "Rules" }
        val activity = open(circle)
        assertEquals("Runners", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("ID: 88", activity.findViewById<TextView>(R.id.tv_id).text.toString())
        assertEquals("3条帖子", activity.findViewById<TextView>(R.id.tv_circle_dynamic).text.toString())
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.rv_label).adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_release).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_contact).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_guard).visibility)

        row(activity)
        // The first list request uses the first label "a" and a page size of 10.
        val list = server.sent("circleTrendsList").first()
        assertTrue(list, list.contains("groupId=5") && list.contains("trendsLabel=a") && list.contains("pageSize=10"))
        assertTrue(server.sent("circleDetail").first().contains("userId=7"))

        // The notice dialog is shown after the detail reply arrives, so the test waits for it
        // before reading its content.
        awaitMain(Duration.ofMillis(50)) { ShadowDialog.getLatestDialog()?.isShowing == true }
        val notice = ShadowDialog.getLatestDialog()
        assertEquals("Rules", notice.findViewById<TextView>(R.id.tv_content).text.toString())
        notice.findViewById<View>(R.id.tv_confirm).performClick()
        awaitMain(Duration.ofMillis(50)) { server.sent("circleReadNotice").isNotEmpty() }
        assertTrue(server.sent("circleReadNotice").first().contains("groupId=5"))

        // nextStartedActivity takes the intent started by the settings button off the queue.
        activity.findViewById<View>(R.id.btn_setting).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CircleDetailSettingActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun likeAndDeleteAPost() {
        val activity = open(circle(owner = 7))
        server.reply("circleTrendsLaud", """{"code":0,"data":1}""")
        // The like reply has code 0; the row should then show 2 + 1 = 3.
        row(activity).findViewById<View>(R.id.tv_like_count).performClick()
        // row() is called again on every check, so the test reads whichever view holder is bound
        // at that moment.
        awaitMain(Duration.ofMillis(50)) { row(activity).findViewById<TextView>(R.id.tv_like_count).text.toString() == "3" }
        assertEquals("3", row(activity).findViewById<TextView>(R.id.tv_like_count).text.toString())
        assertTrue(server.sent("circleTrendsLaud").first().contains("trendsId=11"))

        row(activity).findViewById<View>(R.id.iv_more).performClick()
        val menu = ShadowDialog.getLatestDialog()
        assertTrue(menu.isShowing)
        val choices = menu.findViewById<RecyclerView>(R.id.rv_choice)
        // The choice menu's list also needs measure and layout before its rows exist.
        choices.measure(0, 0)
        choices.layout(0, 0, 1000, 2000)
        // The owner's menu: 置顶, 精华, 删除.
        assertEquals(3, choices.adapter!!.itemCount)
        // Position 2, the third entry of the owner's menu, sends the delete request for post 11.
        choices.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        awaitMain(Duration.ofMillis(50)) { server.sent("circleTrendsDelete").isNotEmpty() }
        assertTrue(server.sent("circleTrendsDelete").first().contains("trendsId=11"))
    }

    @Test
    fun memberSeesTheOwnersWechatOnceBought() {
        // Owner 9 gives role 3, and the release button is hidden for that role.
        val activity = open(circle(owner = 9))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btn_release).visibility)
        // Each tap on the contact button queries "circleWechatStatus". Changing the stub between
        // the two taps moves from the bought case (the number "wx1" is shown) to the unbought case
        // (the price prompt).
        server.reply("circleWechatStatus", """{"code":0,"data":{"isBuyWechat":1}}""")
        activity.findViewById<View>(R.id.btn_contact).performClick()
        awaitMain(Duration.ofMillis(50)) { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_content)?.text?.toString() == "联系方式：wx1" }
        assertEquals("联系方式：wx1", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text.toString())

        server.reply("circleWechatStatus", """{"code":0,"data":{"isBuyWechat":0}}""")
        activity.findViewById<View>(R.id.btn_contact).performClick()
        awaitMain(Duration.ofMillis(50)) { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_content)?.text?.toString() == "查看微信需要6元，立刻解锁" }
        assertEquals("查看微信需要6元，立刻解锁", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text.toString())
    }

    @Test
    fun tappingATagFiltersThePosts_signInTagOpensTheList() {
        server.reply("circleSignInInfo", """{"code":0,"data":{"isSign":0}}""")
        val activity = open(circle(owner = 7).apply { isSignLook = 1 })
        row(activity)
        val tags = activity.findViewById<RecyclerView>(R.id.rv_label)
        tags.measure(0, 0)
        // The tag list is laid out separately, since row() only lays out the post list.
        tags.layout(0, 0, 1000, 200)
        // Tapping "b" sends a second list request filtered by "b".
        tags.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tv_tag).performClick()
        awaitMain(Duration.ofMillis(50)) { server.sent("circleTrendsList").size == 2 }
        assertTrue(server.sent("circleTrendsList").last().contains("trendsLabel=b"))
        // The third tag does not filter the posts; it starts CircleSignInListActivity instead.
        tags.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.tv_tag).performClick()
        assertEquals(CircleSignInListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
