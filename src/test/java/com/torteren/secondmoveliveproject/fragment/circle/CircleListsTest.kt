/*
 * Tests the circle tabs of the home screen: the joined, owned and my-circles lists, the joined
 * grid, the recommended picker and the circle feed. Each test sets replies on the fake server,
 * opens a tab by title with tab, which stores the tab's root view in page, and reads the list and
 * refresh layout from that root. It checks the queries of each request with sent and the activity
 * each click starts with opened, and sends CircleQuitEvent and CircleRefreshListEvent over
 * EventBus to trigger reloads.
 */
package com.torteren.secondmoveliveproject.fragment.circle

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.HomeScreen
import com.torteren.secondmoveliveproject.ServerRule
import com.torteren.secondmoveliveproject.activity.circle.*
import com.torteren.secondmoveliveproject.activity.group.GroupJoinActivity
import com.torteren.secondmoveliveproject.awaitMain
import com.torteren.secondmoveliveproject.recreateView
import com.torteren.secondmoveliveproject.bean.circle.CircleQuitEvent
import com.torteren.secondmoveliveproject.bean.circle.CircleRefreshListEvent
import com.torteren.secondmoveliveproject.utils.user.UserSession
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The circle tabs of the home screen. */
@RunWith(RobolectricTestRunner::class)
class CircleListsTest {
    private val server = ServerRule()
    private val screen = HomeScreen(server)
    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(screen)
    private val home get() = screen.home
    /**
     * Root view of the most recently opened tab; list and refresh read from it, so tab must be
     * called before either is used.
     */
    private lateinit var page: View

    /**
     * Builds a list reply whose circles have the given ids and names "C" plus the id; extra is
     * placed inside each object after the name.
     */
    private fun circles(ids: IntRange, extra: String = "") =
        ids.joinToString(",", """{"code":0,"data":[""", "]}") { """{"id":$it,"minGroupName":"C$it"$extra}""" }

    private fun wait(done: () -> Boolean) = awaitMain(Duration.ofMillis(20), done)

    private fun tab(title: String) = screen.tab(title).also { page = it.requireView() }

    private val list get() = page.findViewById<RecyclerView>(R.id.recycler_view)
    private val refresh get() = page.findViewById<View>(R.id.refresh_layout) as RefreshLayout

    /**
     * Scrolls to row k and waits until it is bound, then returns the row itself when id is 0 or
     * else its child with that id.
     */
    private fun row(k: Int, id: Int = 0): View {
        list.scrollToPosition(k)
        wait { list.findViewHolderForAdapterPosition(k) != null }
        return list.findViewHolderForAdapterPosition(k)!!.itemView.let { if (id == 0) it else it.findViewById(id) }
    }

    /**
     * Takes the next started activity as its simple class name plus its circle_id extra, as in
     * "CircleJoinActivity 21". It returns null when nothing was started, so assertNull checks that
     * a click opened nothing.
     */
    private fun opened(): String? = shadowOf(home).nextStartedActivity?.let { it.component!!.className.substringAfterLast('.') + " " + it.getStringExtra("circle_id") }

    /** Waits for the [n]th request to [path] and checks that it holds [params]. */
    private fun sent(path: String, n: Int, vararg params: String) {
        wait { server.sent(path).size >= n }
        // A missing request gives an empty body, which fails the check and is shown as its
        // message. Each param must match a whole key=value piece after splitting on '&'.
        val body = server.sent(path).getOrElse(n - 1) { "" }
        assertTrue(body, body.split('&').containsAll(params.toList()))
    }

    @Test
    fun joinedListPagesKeepsTheCreateRowLastAndOpensRows() {
        server.reply("circleList", circles(1..20))
        tab("已加入")
        // The joined list asks for type 1, 20 per page, for user 7.
        sent("circleList", 1, "userId=7", "page=1", "pageSize=20", "type=1")
        // Twenty circles plus the create row make 21 items.
        wait { list.adapter!!.itemCount == 21 }
        // The second page holds circles 21 and 22 with isJoin 1; circle 22 is given type 2 and
        // shortId 9.
        server.reply("circleList", circles(21..22, ""","isJoin":1""").replace("""{"id":22""", """{"type":2,"shortId":9,"id":22"""))
        assertTrue(refresh.autoLoadMore())
        sent("circleList", 2, "page=2")
        wait { list.adapter!!.itemCount == 23 }
        // The second page held only 2 of the 20 asked for, and afterwards autoLoadMore returns
        // false.
        assertFalse(refresh.autoLoadMore())
        row(20).performClick()
        // Circle 21 opens CircleJoinActivity with its id as circle_id.
        assertEquals("CircleJoinActivity 21", opened())
        row(21).performClick()
        // Circle 22, of type 2, opens GroupJoinActivity with its shortId 9 as circle_id.
        assertEquals("GroupJoinActivity 9", opened())
        row(22).performClick()
        // The create row itself starts nothing; only its create_button opens CircleCreateActivity.
        assertNull(opened())
        row(22, R.id.create_button).performClick()
        assertEquals("CircleCreateActivity null", opened())
        // Only a member's quit refreshes the joined list.
        wait { refresh.state == RefreshState.None }
        EventBus.getDefault().post(CircleQuitEvent(1, true))
        EventBus.getDefault().post(CircleQuitEvent(1, false))
        // Of the two quit events, only one adds a request, which asks for page 1 again, so three
        // requests are sent in total.
        sent("circleList", 3, "page=1")
        assertEquals(3, server.sent("circleList").size)
    }

    @Test
    fun ownedListRefreshesOnlyOnTheOwnersQuit() {
        server.reply("circleList", circles(IntRange.EMPTY))
        tab("我创建的")
        // The owned list asks for type 2; as in the joined list, only one of the two quit events
        // reloads it.
        sent("circleList", 1, "type=2")
        EventBus.getDefault().post(CircleQuitEvent(1, false))
        EventBus.getDefault().post(CircleQuitEvent(1, true))
        sent("circleList", 2)
        assertEquals(2, server.sent("circleList").size)
    }

    @Test
    fun myCirclesGridOpensTilesAndTheCreateTileByApproval() {
        server.reply("circleList", circles(1..1, ""","isJoin":1"""))
        tab("我的圈子")
        // The grid asks for up to 200 circles of type 2, all on page 1.
        sent("circleList", 1, "userId=7", "page=1", "pageSize=200", "type=2")
        // One circle plus the add tile make two items.
        wait { list.adapter!!.itemCount == 2 }
        row(0).performClick()
        assertEquals("CircleJoinActivity 1", opened())
        row(1).performClick()
        assertNull(opened())
        // The user's isSettled value decides what the add tile does: 0 starts nothing, 1 opens
        // CircleCreateActivity and 2 opens CircleMasterAuthenticationActivity. The latest toast
        // after these three clicks reads 审核中.
        for ((settled, next) in listOf(0 to null, 1 to "CircleCreateActivity null", 2 to "CircleMasterAuthenticationActivity null")) {
            UserSession.saveUserInfoJson(home, """{"data":{"id":7,"isSettled":$settled}}""")
            row(1, R.id.add_button).performClick()
            assertEquals(next, opened())
        }
        assertEquals("审核中", ShadowToast.getTextOfLatestToast())
        // A CircleRefreshListEvent reloads the grid with a second request.
        EventBus.getDefault().post(CircleRefreshListEvent("1"))
        sent("circleList", 2)
    }

    @Test
    fun joinedGridOpensDetailsOrSearchWhenEmpty() {
        server.reply("circleJoinList", """{"code":0,"data":[]}""")
        tab("加入的圈")
        // The joined grid asks for up to 200 circles from page 1, and its empty reply shows
        // search_empty_view, which opens CircleSearchActivity.
        sent("circleJoinList", 1, "page=1", "pageSize=200")
        val empty = page.findViewById<View>(R.id.search_empty_view)
        wait { empty.visibility == View.VISIBLE }
        empty.performClick()
        assertEquals("CircleSearchActivity null", opened())
        server.reply("circleJoinList", circles(4..4, ""","isJoin":1"""))
        // A CircleQuitEvent reloads the joined grid; with one circle now in the reply, the empty
        // view hides.
        EventBus.getDefault().post(CircleQuitEvent(4, false))
        wait { empty.visibility == View.GONE }
        row(0).performClick()
        assertEquals("CircleDetailActivity 4", opened())
        // An error reply to a refresh only shows its msg as a toast and keeps the one row.
        server.reply("circleJoinList", """{"code":1,"msg":"网络繁忙"}""")
        EventBus.getDefault().post(CircleRefreshListEvent("4"))
        wait { ShadowToast.getTextOfLatestToast() == "网络繁忙" }
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun recommendedCircleIsPickedThenJoined() {
        server.reply("circleRecommend", circles(1..2, ""","isJoin":1"""))
        tab("推荐圈子")
        wait { list.adapter!!.itemCount == 2 }
        val join = page.findViewById<View>(R.id.join_button)
        // Join starts nothing until a circle is selected; selecting row 1 makes join open
        // CircleJoinActivity for circle 2.
        join.performClick()
        assertNull(opened())
        row(1, R.id.select_icon).performClick()
        join.performClick()
        assertEquals("CircleJoinActivity 2", opened())
        server.reply("circleRecommend", """{"code":1,"msg":"没有更多"}""")
        // The reload button asks circleRecommend again; the error reply only toasts and keeps both
        // rows, and a later join click starts nothing.
        page.findViewById<View>(R.id.reload_button).performClick()
        wait { ShadowToast.getTextOfLatestToast() == "没有更多" }
        assertEquals(2, list.adapter!!.itemCount)
        join.performClick()
        assertNull(opened())
        assertEquals(2, server.sent("circleRecommend").size)
    }

    @Test
    fun tabsMakeTheirViewsAnew() {
        server.reply("circleList", circles(1..1))
        server.reply("circleJoinList", circles(1..1))
        server.reply("circleRecommend", circles(1..1))
        // Each of the five tabs must survive having its view made anew with its list loaded.
        for (title in listOf("已加入", "我创建的", "我的圈子", "加入的圈", "推荐圈子")) {
            tab(title).recreateView()
        }
    }

    @Test
    fun feedLoadsMorePages() {
        // Twenty posts fill a page of 20, so a load-more asks for page 2 and the list grows to 40.
        server.reply("circleFeed", (1..20).joinToString(",", """{"code":0,"data":[""", "]}") { """{"content":"p$it"}""" })
        tab("圈子动态")
        sent("circleFeed", 1, "page=1", "pageSize=20", "userId=7")
        wait { list.adapter!!.itemCount == 20 }
        assertTrue(refresh.autoLoadMore())
        sent("circleFeed", 2, "page=2", "pageSize=20", "userId=7")
        wait { list.adapter!!.itemCount == 40 }
        // An error on refresh shows the toast and leaves all 40 posts.
        server.reply("circleFeed", """{"code":1,"msg":"稍后再试"}""")
        refresh.autoRefresh()
        wait { ShadowToast.getTextOfLatestToast() == "稍后再试" }
        assertEquals(40, list.adapter!!.itemCount)
    }
}
