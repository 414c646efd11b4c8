/*
 * Drives GroupCheckJoinActivity under Robolectric against the ServerRule fake server. Each test
 * queues a JSON reply, opens the screen with a GroupInfoBean in the "data" extra, waits on the
 * main looper for the adapter to fill, and then checks the query strings the screen sent. A reply
 * must be queued before the action that triggers its request, because the screen loads page 1 as
 * soon as it is set up. The first test covers paging and how agreeing returns the list to page 1.
 * The second covers a failed refusal and a screen opened without a group, which sends nothing.
 */
package com.torteren.secondmoveliveproject.activity.group

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.ServerRule
import com.torteren.secondmoveliveproject.adapter.group.GroupCheckJoinAdapter
import com.torteren.secondmoveliveproject.awaitMain
import com.torteren.secondmoveliveproject.bean.group.GroupInfoBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Reviewing join requests page by page, agreeing or refusing one. */
@RunWith(RobolectricTestRunner::class)
class GroupCheckJoinActivityTest {
    @get:Rule val server = ServerRule()
    /**
     * Drops "&timeStamp" and everything after it, so a sent query such as
     * "groupId=3&page=1&timeStamp=…" compares as "groupId=3&page=1".
     */
    private fun sent(path: String) = server.sent(path).map { it.substringBefore("&timeStamp") }
    private val step = Duration.ofMillis(50)

    /**
     * Builds a list reply: rows(1, 2) gives
     * {"code":0,"data":[{"id":1,"nick":"n1"},{"id":2,"nick":"n2"}]}.
     */
    private fun rows(vararg ids: Int) = ids.joinToString(",", """{"code":0,"data":[""", "]}") { """{"id":$it,"nick":"n$it"}""" }

    /**
     * The extra is put only for a non-null group, so open(null) starts the screen with no "data"
     * extra at all.
     */
    private fun open(group: GroupInfoBean?): GroupCheckJoinActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), GroupCheckJoinActivity::class.java)
        if (group != null) intent.putExtra("data", group)
        return Robolectric.buildActivity(GroupCheckJoinActivity::class.java, intent).setup().get()
    }

    private fun click(rv: RecyclerView, row: Int, id: Int) {
        // Measuring and laying out the list makes it bind view holders; without this,
        // findViewHolderForAdapterPosition returns null and the !! throws.
        rv.measure(0, 0)
        rv.layout(0, 0, 1000, 2000)
        rv.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(id).performClick()
    }

    @Test
    fun pagesThroughRequestsAndAgreeReloadsFromFirstPage() {
        server.reply("groupCheckList", rows(1, 2))
        val act = open(GroupInfoBean().apply { id = 3 })
        val rv = act.findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = rv.adapter as GroupCheckJoinAdapter
        awaitMain(step) { adapter.itemCount == 2 }
        assertEquals("groupId=3&page=1", sent("groupCheckList").single())

        server.reply("groupCheckList", rows(3))
        // Page 2 is appended to the two rows already shown, giving three.
        act.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.sr_view).autoLoadMore()
        awaitMain(step) { adapter.itemCount == 3 }
        assertEquals("groupId=3&page=2", sent("groupCheckList").last())

        // Agreeing to request 3 reloads page 1 in place of the list, not page 2 appended again.
        server.reply("groupCheckList", rows(1, 2))
        // Row 2 is the third item, the one from page 2, so the agree request carries its id 3.
        click(rv, 2, R.id.tv_agree)
        // The wait checks both the request count and the item count, which proves the reload has
        // been answered and has replaced the three rows rather than extended them.
        awaitMain(step) { sent("groupCheckList").size == 3 && adapter.itemCount == 2 }
        assertEquals("id=3", sent("groupCheckAgree").single())
        assertEquals("groupId=3&page=1", sent("groupCheckList").last())
        assertEquals(listOf(1, 2), adapter.items.map { it.id })
    }

    @Test
    fun failedRefuseShowsMessage_withoutGroupNothingLoads() {
        server.reply("groupCheckList", rows(1))
        val act = open(GroupInfoBean().apply { id = 3 })
        val rv = act.findViewById<RecyclerView>(R.id.recycler_view)
        awaitMain(step) { rv.adapter!!.itemCount == 1 }
        server.reply("groupCheckRefuse", """{"code":1,"msg":"already handled"}""")
        click(rv, 0, R.id.tv_refuse)
        awaitMain(step) { ShadowToast.getTextOfLatestToast() == "already handled" }
        assertEquals("id=1", sent("groupCheckRefuse").single())
        assertEquals(1, sent("groupCheckList").size)

        // Clearing the log makes the emptiness check below count only what the group-less screen
        // sends.
        server.requests.clear()
        val empty = open(null)
        empty.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.sr_view).autoLoadMore()
        // The condition never holds, so this call only gives queued main-thread work a chance to
        // run before the check that neither setup nor load-more sent a request.
        awaitMain(step) { false }
        assertTrue(server.requests.isEmpty())
    }
}
