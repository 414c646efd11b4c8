/*
 * Hosts ArticleCommentAdapter in a RecyclerView on the post screen and checks how rows render and
 * answer taps. A comment with parentId "0" shows its text as is, while a reply prefixes the reply
 * nick. The like icon hands its adapter position and bean to the listener. The avatar opens the
 * profile screen with the commenter's id, marked self when that id is the logged-in user 7 and
 * other when it is not.
 */
package com.torteren.secondmoveliveproject.adapter

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.ServerRule
import com.torteren.secondmoveliveproject.activity.DynamicDetailsActivity
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity
import com.torteren.secondmoveliveproject.bean.ArticleCommentBean
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Comment rows, replies, likes and the commenter's profile. */
@RunWith(RobolectricTestRunner::class)
class ArticleCommentAdapterTest {
    @get:Rule val server = ServerRule() // the host activity loads a post; the user is 7

    @Test
    fun showsRepliesReportsLikesAndOpensProfiles() {
        val activity = Robolectric.buildActivity(DynamicDetailsActivity::class.java).setup().get()
        // Top-level comment by user 7, the logged-in user.
        val top = ArticleCommentBean().apply { parentId = "0"; content = "first"; userId = "7" }
        // A reply, as its parentId is not "0", by another user, 8.
        val reply = ArticleCommentBean().apply { parentId = "3"; replyNick = "Ann"; content = "hi"; userId = "8" }
        val adapter = ArticleCommentAdapter(activity, arrayListOf(top, reply))
        val liked = ArrayList<Pair<Int, ArticleCommentBean>>()
        adapter.setListener(object : ArticleCommentAdapter.ArticleCommentListener {
            override fun onLikeClick(position: Int, bean: ArticleCommentBean) { liked.add(position to bean) }
            override fun onItemClick(position: Int) {}
        })
        val rv = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        rv.adapter = adapter
        activity.setContentView(rv)
        rv.measure(0, 0)
        // A 1000 by 2000 box gives room for both rows, so both holders exist.
        rv.layout(0, 0, 1000, 2000)

        fun row(i: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView
        assertEquals("first", row(0).findViewById<TextView>(R.id.tv_comment_content)!!.text.toString())
        // The reply shows the reply prefix, the nick and a colon before its text.
        assertEquals("回复 Ann：hi", row(1).findViewById<TextView>(R.id.tv_comment_content)!!.text.toString())

        row(1).findViewById<android.view.View>(R.id.iv_article_like)!!.performClick()
        // Only the reply's like was tapped, so exactly one entry, position 1 with its bean.
        assertEquals(listOf(1 to reply), liked)

        row(1).findViewById<android.view.View>(R.id.civ_dy_header)!!.performClick()
        val other = shadowOf(activity).nextStartedActivity
        assertEquals(PersonalDetailsActivity::class.java.name, other.component!!.className)
        // The profile intent carries the commenter's id, not the logged-in user's.
        assertEquals("8", other.getStringExtra("userid"))
        assertEquals("other", other.getStringExtra("isSelfOrOther"))
        row(0).findViewById<android.view.View>(R.id.civ_dy_header)!!.performClick()
        // Tapping the top comment's avatar marks it self, as its author is user 7.
        assertEquals("self", shadowOf(activity).nextStartedActivity.getStringExtra("isSelfOrOther"))
    }
}
