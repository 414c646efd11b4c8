/*
 * Runs the circle-posts feed inside a DynamicParentFragment hosted by a DynamicDetailsActivity,
 * with circleFindUsers and circleFindTrends answered by the fake server. It covers paging, retry
 * after an error, refresh, and row clicks that open a post or a circle page. It also covers
 * liking, DynamicEvent updates over EventBus and the back-to-top button, then tears the activity
 * down through its controller.
 */
package com.torteren.secondmoveliveproject.fragment.circle

import android.os.Looper
import android.view.View
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.torteren.secondmoveliveproject.*
import com.torteren.secondmoveliveproject.activity.DynamicDetailsActivity
import com.torteren.secondmoveliveproject.adapter.DynamicAdapter
import com.torteren.secondmoveliveproject.bean.HotDynamicBean
import com.torteren.secondmoveliveproject.databinding.FragmentDynamicListBinding
import com.torteren.secondmoveliveproject.event.DynamicEvent
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The circle-posts feed in its host DynamicParentFragment. */
@RunWith(RobolectricTestRunner::class)
class CircleDynamicListFragmentTest {
    @get:Rule val server = ServerRule()

    /**
     * Builds a circleFindTrends reply with one post per id. Each post's isJoin equals its id, so
     * post 1 has isJoin 1 and post 2 has isJoin 2, and every post starts with givenum 3.
     */
    private fun posts(vararg ids: Int) = ids.joinToString(",", """{"code":0,"data":[""", "]}") { """{"id":$it,"lat":"R","isJoin":$it,"givenum":3}""" }

    @Test
    fun feedPagesOpensPostsLikesAndCircles() {
        server.reply("circleFindUsers", """{"code":0,"data":[{"id":1}]}""")
        server.reply("circleFindTrends", posts(*IntArray(10) { it + 1 }))
        val controller = Robolectric.buildActivity(DynamicDetailsActivity::class.java).setup()
        val act = controller.get()
        val host = DynamicParentFragment()
        act.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        // The binding is bound to the parent of refresh_layout, which holds the other views the
        // binding names.
        val b = FragmentDynamicListBinding.bind(host.requireView().findViewById<View>(R.id.refresh_layout).parent as View)
        // read anew each time: the first page replaces the adapter's list
        val list = { (b.rvDynamic.adapter as DynamicAdapter).dataList() }
        // Waits and then asserts, so a condition still false after the wait fails the test.
        val until = { done: () -> Boolean -> awaitMain(Duration.ofMillis(50), done); assertTrue(done()) }
        until { list().size == 10 && b.rvUser.adapter!!.itemCount == 1 }
        // A failed page is asked for again by the next load-more.
        server.reply("circleFindTrends", """{"code":1,"msg":"later"}""")
        b.refreshLayout.autoLoadMore()
        until { ShadowToast.getTextOfLatestToast() == "later" && b.refreshLayout.state == RefreshState.None }
        server.reply("circleFindTrends", posts(11))
        b.refreshLayout.autoLoadMore()
        until { list().size == 11 && b.refreshLayout.state == RefreshState.None }
        // Request index 2, the third one, is the second load-more: it asks for page 2 again after
        // the failed attempt.
        assertTrue(server.sent("circleFindTrends")[2].contains("page=2"))

        // A refresh moves the avatars on; an error ends the spinner.
        server.reply("circleFindTrends", """{"code":1,"msg":"busy"}""")
        b.refreshLayout.autoRefresh()
        until { ShadowToast.getTextOfLatestToast() == "busy" && b.refreshLayout.state == RefreshState.None }
        assertTrue(server.sent("circleFindUsers")[1].contains("page=2"))

        b.rvDynamic.measure(0, 0)
        // A 20000-pixel-tall layout makes sure the first rows are bound before they are clicked.
        b.rvDynamic.layout(0, 0, 1000, 20000)
        val row = { i: Int, id: Int -> b.rvDynamic.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(id) }
        (row(0, R.id.tv_content).parent as View).performClick()
        assertEquals("1", shadowOf(act).nextStartedActivity.getStringExtra("dongtaiId"))
        row(0, R.id.tv_circle).performClick()
        row(1, R.id.tv_circle).performClick()
        // Post 1, with isJoin 1, opens CircleDetailActivity; post 2, with isJoin 2, opens
        // CircleJoinActivity.
        assertEquals(listOf("CircleDetailActivity", "CircleJoinActivity"), List(2) { shadowOf(act).nextStartedActivity.component!!.className.substringAfterLast('.') })

        row(0, R.id.iv_like).performClick()
        // Liking post 1 sets dzstate to 1 and raises givenum from 3 to 4; the dynamicLike request
        // carries id=1 and type=2.
        until { list()[0].dzstate == 1 && list()[0].givenum == 4 }
        assertTrue(server.sent("dynamicLike")[0].let { it.contains("id=1") && it.contains("type=2") })
        // A DynamicEvent for id 1 sets that post's givenum to 9 in the list.
        EventBus.getDefault().post(DynamicEvent(false, HotDynamicBean.DataBean().apply { id = 1; givenum = 9 }))
        assertEquals(9, list()[0].givenum)

        // Scrolling the scroll view to 800 shows the back-to-top button, and clicking it returns
        // scrollY to 0.
        b.nsView.scrollTo(0, 800)
        until { b.tvBackToTop.visibility == View.VISIBLE }
        b.tvBackToTop.performClick()
        assertEquals(0, b.nsView.scrollY)
        // The feed makes its view anew.
        host.childFragmentManager.fragments.single().recreateView()
        // Pausing, stopping and destroying the activity runs the hosted fragments through their
        // teardown as well.
        controller.pause().stop().destroy()
    }
}
