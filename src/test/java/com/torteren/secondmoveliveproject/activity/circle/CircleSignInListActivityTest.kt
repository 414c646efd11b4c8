/*
 * Opens CircleSignInListActivity with a CircleBean of id 5 and a given role. It checks the sign-in
 * summary pages and the list of sign-in posts. setUp registers replies for circleSignInInfo and an
 * empty circleTrendsList, so the screen's first loads are answered in every test. A test that
 * needs posts registers its own list before open. The list is driven through its
 * CircleDynamicAdapter for paging, liking and deleting.
 */
package com.torteren.secondmoveliveproject.activity.circle

import com.torteren.secondmoveliveproject.ServerRule
import com.torteren.secondmoveliveproject.awaitMain
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.adapter.circle.CircleDynamicAdapter
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.fragment.circle.CircleSignInFragment
import com.torteren.secondmoveliveproject.fragment.circle.CircleStatsFragment
import org.junit.Assert.assertEquals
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
import java.time.Duration

/** Sign-in summary page, sign-in posts with paging, like / unlike, deleting a post. */
@RunWith(RobolectricTestRunner::class)
class CircleSignInListActivityTest {
    @get:Rule val server = ServerRule()

    @Before
    fun setUp() {
        // visitNum 4 is what the owner's stats page is checked to show.
        server.reply("circleSignInInfo", """{"code":0,"data":{"isSign":1,"taskType":1,"visitNum":4,"manDia":9}}""")
        server.reply("circleTrendsList", """{"code":0,"data":[]}""")
    }

    private fun open(role: Int): CircleSignInListActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CircleSignInListActivity::class.java)
            .putExtra("data", CircleBean().apply { id = 5; this.role = role })
        return Robolectric.buildActivity(CircleSignInListActivity::class.java, intent).setup().get()
    }

    /**
     * Makes n posts with ids from `from` to from + n - 1, each with laudCount 2; posts(10, 1)
     * gives ids 1 to 10.
     */
    private fun posts(n: Int, from: Int) =
        (from until from + n).joinToString(",", "[", "]") { """{"id":$it,"laudCount":2}""" }

    @Test
    fun ownerSeesStats_memberSeesSignInCard() {
        // Role 2 gets CircleStatsFragment as the first page, filled from the circleSignInInfo
        // reply.
        val owner = open(role = 2)
        val pager = owner.findViewById<ViewPager>(R.id.view_pager)
        awaitMain(Duration.ofMillis(50)) { pager.adapter != null }
        val stats = (pager.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(0)
        assertTrue(stats is CircleStatsFragment)
        awaitMain(Duration.ofMillis(50)) { stats.view != null }
        assertEquals("4", stats.requireView().findViewById<TextView>(R.id.tv_visit_num).text.toString())
        assertTrue(server.requests.any { it.startsWith("circleSignInInfo?") && it.contains("userId=7") && it.contains("groupId=5") })

        // Role 1 gets a single page, CircleSignInFragment.
        val member = open(role = 1)
        val memberPager = member.findViewById<ViewPager>(R.id.view_pager)
        awaitMain(Duration.ofMillis(50)) { memberPager.adapter != null }
        assertTrue((memberPager.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(0) is CircleSignInFragment)
        assertEquals(1, memberPager.adapter!!.count)
    }

    @Test
    fun pagesLikesAndDeletesSignInPosts() {
        server.reply("circleTrendsList", """{"code":0,"data":${posts(10, 1)}}""")
        val act = open(role = 1)
        val rv = act.findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = rv.adapter as CircleDynamicAdapter
        awaitMain(Duration.ofMillis(50)) { adapter.itemCount == 10 }
        val first = server.requests.first { it.startsWith("circleTrendsList?") }
        // The first list request asks for page 1 of 10 with an empty trendsLabel.
        assertTrue(first, first.contains("trendsLabel=") && first.contains("page=1") && first.contains("pageSize=10")
                && first.contains("groupId=5") && first.contains("userId=7"))

        // A full page allows loading more; the next page is appended.
        server.reply("circleTrendsList", """{"code":0,"data":${posts(3, 11)}}""")
        act.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refresh_layout).autoLoadMore()
        // 10 rows from page 1 plus 3 from page 2 gives 13, and the last request asked for page=2.
        awaitMain(Duration.ofMillis(50)) { adapter.itemCount == 13 }
        assertTrue(server.requests.last().contains("page=2"))

        // Like then unlike the first post.
        server.reply("circleTrendsLaud", """{"code":0,"data":"1"}""")
        // Measuring and laying out creates the row holders, so the like button can be clicked.
        rv.measure(0, 0)
        rv.layout(0, 0, 1000, 2000)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_like_count).performClick()
        // Liking post 1 sets action to 1 and raises laudCount from 2 to 3.
        awaitMain(Duration.ofMillis(50)) { adapter.getDataList()[0].action == 1 }
        assertEquals(3, adapter.getDataList()[0].laudCount)
        assertTrue(server.requests.last(), server.requests.last().startsWith("circleTrendsLaud?") && server.requests.last().contains("trendsId=1"))
        // Laid out again before position 0's holder is looked up for the second click.
        rv.layout(0, 0, 1000, 2000)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_like_count).performClick()
        // The second click on the same post unlikes it: laudCount goes back to 2 and action to 0.
        awaitMain(Duration.ofMillis(50)) { adapter.getDataList()[0].laudCount == 2 }
        assertEquals(0, adapter.getDataList()[0].action)

        // "更多" → 删除 deletes the post and reloads page 1.
        server.reply("circleTrendsList", """{"code":0,"data":${posts(2, 20)}}""")
        // Row position 1 holds post id 2; its more button opens a choice dialog.
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.iv_more).performClick()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        shadowOf(Looper.getMainLooper()).idle()
        // Choice position 0 deletes trendsId 2. The list then reloads page 1, whose reply holds 2
        // posts.
        dialog.findViewById<RecyclerView>(R.id.rv_choice).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        awaitMain(Duration.ofMillis(50)) { adapter.itemCount == 2 }
        assertTrue(server.requests.any { it.startsWith("circleTrendsDelete?") && it.contains("trendsId=2") && it.contains("userId=7") })
        assertTrue(server.requests.last().contains("page=1"))
    }
}
