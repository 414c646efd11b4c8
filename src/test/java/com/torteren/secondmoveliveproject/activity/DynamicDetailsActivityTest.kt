/*
 * Opens the post page for post 4 against the mock server. The test waits until both the post
 * request and the comment-list request have been answered. It then checks the post and its
 * rendered comment rows, presses like, and follows the like through a sent request, a DynamicEvent
 * posted on EventBus and the like count on screen.
 */
package com.torteren.secondmoveliveproject.activity

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.ServerRule
import com.torteren.secondmoveliveproject.awaitMain
import com.torteren.secondmoveliveproject.event.DynamicEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.Duration

/** The post page: its post and comments, and a like that the lists follow. */
@RunWith(RobolectricTestRunner::class)
class DynamicDetailsActivityTest {
    @get:Rule val server = ServerRule()
    /**
     * The test registers itself on EventBus only around the like click, so these events all come
     * from that click.
     */
    private val events = ArrayList<DynamicEvent>()

    @Subscribe fun on(e: DynamicEvent) { events.add(e) }

    @Test
    fun showsPostAndCommentsAndLikes() {
        server.reply("dynamicDetail", """{"code":0,"data":{"id":4,"nick":"Bo","message":"sunny","givenum":2,"commentnum":2}}""")
        server.reply("dynamicCommentList", """{"code":0,"data":[{"parentId":"0","content":"nice","nick":"Al"},{"parentId":"1","replyNick":"Al","content":"yes"}]}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), DynamicDetailsActivity::class.java).putExtra("dongtaiId", "4")
        val a = Robolectric.buildActivity(DynamicDetailsActivity::class.java, intent).setup().get()
        fun text(id: Int) = a.findViewById<TextView>(id).text.toString()
        val rv = a.findViewById<RecyclerView>(R.id.rv_comment)
        // Both replies arrive on the main looper in either order, so the wait covers both the post
        // header and the two comment rows.
        awaitMain(Duration.ofMillis(50)) { text(R.id.tv_nick) == "Bo" && rv.adapter!!.itemCount == 2 }
        assertEquals(listOf("sunny", "2"), listOf(text(R.id.tv_content), text(R.id.tv_like_count)))
        // Only the first parameter is compared, which is enough to show that both requests asked
        // for post 4.
        assertEquals(listOf("id=4", "id=4"), listOf("dynamicDetail", "dynamicCommentList").map { server.sent(it).single().substringBefore("&") })
        rv.measure(0, 0)
        rv.layout(0, 0, 1000, 2000)
        fun row(i: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(R.id.tv_comment_content).text.toString()
        // A comment with a non-"0" parentId is shown as a reply, prefixed with "回复", the replied
        // nick and a full-width colon.
        assertEquals(listOf("nice", "回复 Al：yes"), listOf(row(0), row(1)))

        EventBus.getDefault().register(this)
        a.findViewById<android.view.View>(R.id.layout_like).performClick()
        awaitMain(Duration.ofMillis(50)) { events.isNotEmpty() }
        EventBus.getDefault().unregister(this)
        assertEquals("id=4&type=2", server.sent("dynamicLike").single().substringBefore("&timeStamp"))
        val e = events.single()
        // The like marks the post liked (dzstate 1) and raises givenum from 2 to 3; the event
        // reports an update, not a deletion.
        assertEquals(listOf(false, 4, 1, 3), listOf(e.isDel, e.bean.id, e.bean.dzstate, e.bean.givenum))
        assertEquals("3", text(R.id.tv_like_count))
    }
}
