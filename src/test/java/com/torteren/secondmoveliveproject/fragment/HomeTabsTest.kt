/*
 * Drives the home screen through a VideoHome harness built with a lambda returning an empty map.
 * It opens the community and feed tabs and checks their tab titles, the requests they send, and
 * that their search buttons start CircleSearchActivity. Each test starts the harness itself and
 * tearDown stops it.
 */
package com.torteren.secondmoveliveproject.fragment

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.activity.circle.CircleSearchActivity
import com.torteren.secondmoveliveproject.fragment.video.VideoHome
import com.torteren.secondmoveliveproject.utils.user.UserSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The community and feed tabs of the home screen. */
@RunWith(RobolectricTestRunner::class)
class HomeTabsTest {
    private val app = VideoHome { mapOf() }

    @After
    fun tearDown() = app.stop()

    /**
     * Collects the text of every tab in the TabLayout, in order; getTabAt is non-null for each
     * index below tabCount.
     */
    private fun titles(root: View) = root.findViewById<TabLayout>(R.id.tab_layout)!!.let { t ->
        (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() }
    }

    private fun assertSearchOpens(button: View) {
        button.performClick()
        // Takes a started intent from the home activity's shadow and compares its component with
        // CircleSearchActivity.
        assertEquals(CircleSearchActivity::class.java.name, shadowOf(app.home).nextStartedActivity.component!!.className)
    }

    @Test
    fun communityTabShowsTheRecommendedFeedAndOpensSearch() {
        app.start()
        // The user is stored before the community tab is opened.
        UserSession.saveUserInfoJson(app.home, """{"data":{"id":1,"sex":2}}""")
        val tab = app.openTabHolding(CommunityTabFragment::class.java)
        // Requests are matched by prefix because they carry query strings; the first feed page
        // asks for pageno=1, pagesize=10 and type=1.
        app.awaitMain { app.requests.any { it.startsWith("/app/dynamicList") } }
        assertEquals(listOf("推荐"), titles(tab.requireView()))
        assertTrue(app.requests.any { it.startsWith("/app/releaseStatus") })
        assertTrue(app.requests.any { it.startsWith("/app/dynamicList?pageno=1&pagesize=10&type=1") })
        assertSearchOpens(tab.requireView().findViewById(R.id.search_view))
    }

    @Test
    fun feedTabShowsPostsAndVideosSwitchesListsAndOpensSearch() {
        app.start()
        val tab = app.openTabHolding(FeedTabFragment::class.java)
        assertEquals(listOf("动态", "视频"), titles(tab.requireView()))
        val posts = app.openTabHolding(DynamicTabFragment::class.java).requireView()
        val pager = posts.findViewById<ViewPager2>(R.id.view_pager2)!!
        // The clicks are tested only after a request has gone out for each of types 1, 2 and 3.
        app.awaitMain { (1..3).all { t -> app.requests.any { it.contains("type=$t") } } }
        posts.findViewById<View>(R.id.tab_third)!!.performClick()
        assertEquals(2, pager.currentItem)
        posts.findViewById<View>(R.id.tab_second)!!.performClick()
        assertEquals(1, pager.currentItem)
        assertTrue(app.requests.any { it.startsWith("/app/releaseStatus") })
        assertSearchOpens(tab.requireView().findViewById(R.id.btn_search))
    }
}
