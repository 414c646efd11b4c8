/*
 * Runs CircleSearchActivity, created fresh before each test. search types into et_search, clicks
 * tv_search and waits for done, after first registering the searchAll reply if one is given.
 * Results fill recycler_view, and state_layout is the empty view. A reply with a circle lists it.
 * A reply with one user and no circle opens that user's profile, and blank text sends no request.
 */
package com.torteren.secondmoveliveproject.activity.circle

import com.torteren.secondmoveliveproject.ServerRule
import com.torteren.secondmoveliveproject.awaitMain
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import android.widget.EditText

/** Searching users and circles; opening a circle found. */
@RunWith(RobolectricTestRunner::class)
class CircleSearchActivityTest {
    @get:Rule val server = ServerRule()
    private lateinit var activity: CircleSearchActivity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(CircleSearchActivity::class.java).setup().get()
    }

    /**
     * reply is null when no request is expected. done defaults to true, so awaitMain has nothing
     * to wait for.
     */
    private fun search(text: String, reply: String?, done: () -> Boolean = { true }) {
        reply?.let { server.reply("searchAll", it) }
        activity.findViewById<EditText>(R.id.et_search)!!.setText(text)
        activity.findViewById<View>(R.id.tv_search)!!.performClick()
        awaitMain(done = done)
    }

    /**
     * Row count of the results list.
     */
    private fun rows() = activity.findViewById<RecyclerView>(R.id.recycler_view)!!.adapter!!.itemCount
    /**
     * Visibility of the empty view.
     */
    private fun empty() = activity.findViewById<View>(R.id.state_layout)!!.visibility

    @Test
    fun findsACircleOrOpensTheUserFound() {
        // One circle and no users gives one row and hides the empty view. The request carries the
        // session user and the typed text.
        search("run", """{"code":0,"data":{"user":[],"circle":{"id":3,"minGroupName":"Runners"}}}""") { rows() == 1 }
        assertEquals(true, server.sent("searchAll").first().let { it.contains("userId=7") && it.contains("content=run") })
        assertEquals(1, rows())
        assertEquals(View.GONE, empty())
        // From the search list: a circle not joined opens its detail page.
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)!!
        // Measuring and laying out creates the row views, which findViewHolderForAdapterPosition
        // needs in order to return a holder.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(CircleDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("3", detail.getStringExtra("circle_id"))

        // One user and no circle opens PersonalDetailsActivity for user "8" marked "other". The
        // list is cleared to 0 rows and the empty view is shown.
        search("ann", """{"code":0,"data":{"user":[{"id":8}]}}""") { rows() == 0 }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PersonalDetailsActivity::class.java.name, next.component!!.className)
        assertEquals(listOf("8", "other"), listOf(next.getStringExtra("userid"), next.getStringExtra("isSelfOrOther")))
        assertEquals(listOf(0, View.VISIBLE), listOf(rows(), empty()))
    }

    @Test
    fun blankTextSendsNothingAndErrorsAreShown() {
        // Whitespace-only text sends no request and leaves the empty view showing.
        search("  ", null)
        assertEquals(0, server.requests.size)
        assertEquals(View.VISIBLE, empty())

        // A code 1 reply shows its msg as a toast.
        search("x", """{"code":1,"msg":"too fast"}""") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("too fast", ShadowToast.getTextOfLatestToast())
    }
}
