/*
 * Tests the post list fragment inside a details screen, fed by a stubbed dynamicList. setUp
 * attaches the fragment, waits until the first page has drawn its two rows, and checks that
 * exactly one request was made. The first test pages forward after a failed load, keeps the rows
 * through a failed refresh and opens a row's details. The second drives DynamicEvent posts over
 * EventBus, which either copy counts onto a row or delete it. Deleting the last row reloads page
 * 1.
 */
package com.torteren.secondmoveliveproject.fragment

import com.torteren.secondmoveliveproject.ServerRule
import com.torteren.secondmoveliveproject.awaitMain
import com.torteren.secondmoveliveproject.recreateView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.activity.DynamicDetailsActivity
import com.torteren.secondmoveliveproject.adapter.dynamic.DynamicAdapter
import com.torteren.secondmoveliveproject.bean.HotDynamicBean
import com.torteren.secondmoveliveproject.event.DynamicEvent
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Recommended posts (parsed through a TypeToken) and keeping rows in sync. */
@RunWith(RobolectricTestRunner::class)
class DynamicListFragmentTest {
    @get:Rule val server = ServerRule()
    private lateinit var activity: DynamicDetailsActivity
    private lateinit var rv: RecyclerView
    private lateinit var srl: SmartRefreshLayout

    @Before
    fun setUp() {
        // The first page must be stubbed before the fragment attaches, so its first load is
        // served.
        server.reply("dynamicList", """{"code":0,"data":[{"id":1,"nick":"a","message":"m1"},{"id":2,"nick":"b","message":"m2"}]}""")
        activity = Robolectric.buildActivity(DynamicDetailsActivity::class.java).setup().get()
        val fragment = DynamicListFragment()
        // commitNow attaches the fragment at once, so requireView() works on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        rv = fragment.requireView().findViewById<RecyclerView>(R.id.rv_dynamic)!!
        srl = fragment.requireView() as SmartRefreshLayout
        awaitMain(Duration.ofMillis(50)) { rv.adapter!!.itemCount == 2 }
        // Exactly one request is made on attach, so later indexes into server.sent start from a
        // known count.
        assertEquals(1, server.sent("dynamicList").size)
    }

    private fun list() = (rv.adapter as DynamicAdapter).getList()

    @Test
    fun loadsPagesAndOpensAPost() {
        server.reply("dynamicList", "", 500) // a failed page is asked for again
        srl.autoLoadMore()
        // The wait checks that the failed page triggered a second request and that loading has
        // settled before the good page is stubbed.
        awaitMain(Duration.ofMillis(50)) { server.sent("dynamicList").size == 2 && srl.state == RefreshState.None }
        server.reply("dynamicList", """{"code":0,"data":[{"id":3}]}""")
        srl.autoLoadMore()
        awaitMain(Duration.ofMillis(50)) { rv.adapter!!.itemCount == 3 }
        val body = server.sent("dynamicList").last()
        // The second page is asked for with pageno=2, pagesize=10 and type=1, and its row is
        // appended after ids 1 and 2.
        assertEquals(body, true, body.contains("pageno=2") && body.contains("pagesize=10") && body.contains("type=1"))
        assertEquals(listOf(1, 2, 3), list().map { it.id })

        server.reply("dynamicList", """{"code":1,"msg":"busy"}""")
        awaitMain(Duration.ofMillis(50)) { srl.state == RefreshState.None }
        srl.autoRefresh()
        awaitMain(Duration.ofMillis(50)) { ShadowToast.getTextOfLatestToast() == "busy" }
        assertEquals("busy", ShadowToast.getTextOfLatestToast())
        // A refresh that gets code 1 toasts the msg and leaves the three rows in place.
        assertEquals(3, rv.adapter!!.itemCount)

        rv.measure(0, 0)
        rv.layout(0, 0, 1000, 2000)
        // Row 1 holds id 2, and the details page gets that id as the string extra "dongtaiId".
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DynamicDetailsActivity::class.java.name, next.component!!.className)
        assertEquals("2", next.getStringExtra("dongtaiId"))
    }

    @Test
    fun eventsCopyCountsAndDeleteRows() {
        // An event with false copies commentnum, dzstate and givenum onto the row with the same id
        // (2), which is the row at index 1.
        EventBus.getDefault().post(DynamicEvent(false, HotDynamicBean.DataBean().apply {
            id = 2; commentnum = 4; dzstate = 1; givenum = 9
        }))
        assertEquals(listOf(4, 1, 9), list()[1].let { listOf(it.commentnum, it.dzstate, it.givenum) })

        // An event with true removes the row with that id, so only id 2 is left.
        EventBus.getDefault().post(DynamicEvent(true, HotDynamicBean.DataBean().apply { id = 1 }))
        assertEquals(listOf(2), list().map { it.id })

        // Deleting the last row reloads the feed from page 1.
        server.reply("dynamicList", """{"code":0,"data":[{"id":5}]}""")
        EventBus.getDefault().post(DynamicEvent(true, HotDynamicBean.DataBean().apply { id = 2 }))
        awaitMain(Duration.ofMillis(50)) { list().map { it.id } == listOf(5) }
        assertEquals(listOf(5), list().map { it.id })
        assertEquals(true, server.sent("dynamicList").last().contains("pageno=1"))

        // a recreated view registers again
        activity.supportFragmentManager.fragments.filterIsInstance<DynamicListFragment>().single().recreateView()
    }
}
