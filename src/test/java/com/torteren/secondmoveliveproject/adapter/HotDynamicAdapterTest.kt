/*
 * Binds four HotDynamicAdapter cards on the post screen and follows their taps. The bean's lat
 * carries the circle name and lon the circle id. The label shows the name after a prefix and is
 * hidden for a blank name. It opens the circle detail when isJoin is 2 and the join screen when
 * isJoin is 1. The card and the avatar open the post and the author's profile; both ignore taps
 * within 600 ms of the last one, so the clock is moved a second before each.
 */
package com.torteren.secondmoveliveproject.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.ServerRule
import com.torteren.secondmoveliveproject.activity.DynamicDetailsActivity
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity
import com.torteren.secondmoveliveproject.activity.circle.CircleDetailActivity
import com.torteren.secondmoveliveproject.activity.circle.CircleJoinActivity
import com.torteren.secondmoveliveproject.bean.HotDynamicBean
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** Post cards with their circle label. */
@RunWith(RobolectricTestRunner::class)
class HotDynamicAdapterTest {
    @get:Rule val server = ServerRule() // the host activity loads a post; the user is 7

    @Test
    fun cardsOpenThePostTheAuthorAndTheCircle() {
        // The tap guard keeps its last tap time across tests, taken on an earlier test's clock.
        ShadowSystemClock.advanceBy(Duration.ofHours(1))
        val activity = Robolectric.buildActivity(DynamicDetailsActivity::class.java).setup().get()
        // Every post is by user 8, not the logged-in user 7, with imageType 3 and 12 seconds; only
        // the id, the join flag and the circle name vary.
        fun post(id: Int, join: Int, circle: String?) = HotDynamicBean.DataBean().apply {
            this.id = id; userid = 8; isJoin = join; lat = circle; lon = "3"; imageType = 3; seconds = 12
        }
        val rv = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        // Post 1 is joined (2) and the others are not (1); post 3 has a blank name, and post 4 has
        // no name and imageType 2.
        rv.adapter = HotDynamicAdapter(activity, arrayListOf(post(1, 2, "Runners"), post(2, 1, "Walkers"), post(3, 1, " "), post(4, 1, null).apply { imageType = 2 }))
        activity.setContentView(rv)
        rv.measure(0, 0)
        rv.layout(0, 0, 1000, 4000)
        fun row(i: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView
        // Taps the view and returns the class name and intent of the activity it started;
        // nextStartedActivity also takes the intent off the queue, so each call sees only its own
        // tap.
        fun next(click: View): Pair<String, android.content.Intent> =
            click.performClick().let { shadowOf(activity).nextStartedActivity.let { it.component!!.className to it } }

        val circle = row(0).findViewById<TextView>(R.id.tv_circle)!!
        assertEquals("小圈：Runners", circle.text.toString())
        // A blank name, here one space, hides the label.
        assertEquals(View.GONE, row(2).findViewById<View>(R.id.tv_circle)!!.visibility)
        assertEquals(View.GONE, row(3).findViewById<View>(R.id.iv_cover)!!.visibility) // a video post without media
        // The voice length is the seconds followed by s.
        assertEquals("12s", row(0).findViewById<TextView>(R.id.tv_voice_seconds)!!.text.toString())

        val (detail, d) = next(circle)
        // The circle id reaches the detail screen from lon.
        assertEquals(CircleDetailActivity::class.java.name to "3", detail to d.getStringExtra("circle_id"))
        // Post 2 has isJoin 1, so its label opens the join screen instead.
        assertEquals(CircleJoinActivity::class.java.name, next(row(1).findViewById(R.id.tv_circle)!!).first)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)) // rows and avatars ignore taps within 600 ms
        val (post, p) = next(row(0))
        // The card opens the post by its id.
        assertEquals(DynamicDetailsActivity::class.java.name to "1", post to p.getStringExtra("dongtaiId"))
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        val (user, u) = next(row(0).findViewById(R.id.iv_avatar)!!)
        // The avatar opens the author's profile as other, since user 8 is not the logged-in user.
        assertEquals(listOf(PersonalDetailsActivity::class.java.name, "8", "other"),
            listOf(user, u.getStringExtra("userid"), u.getStringExtra("isSelfOrOther")))
    }
}
