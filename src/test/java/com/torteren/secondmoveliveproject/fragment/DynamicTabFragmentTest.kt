/*
 * Checks that DynamicTabFragment, added to a DynamicDetailsActivity whose dynamicList requests a
 * ServerRule answers with an empty list, asks for one list per post type. It then checks that its
 * three tab buttons move the ViewPager2 and recolour the chosen button.
 */
package com.torteren.secondmoveliveproject.fragment

import com.torteren.secondmoveliveproject.ServerRule
import com.torteren.secondmoveliveproject.awaitMain
import android.graphics.drawable.GradientDrawable
import androidx.viewpager2.widget.ViewPager2
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.activity.DynamicDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Three post lists behind three buttons. */
@RunWith(RobolectricTestRunner::class)
class DynamicTabFragmentTest {
    @get:Rule val server = ServerRule()

    @Test
    fun buttonsSwitchBetweenTheThreeLists() {
        server.reply("dynamicList", """{"code":0,"data":[]}""")
        val activity = Robolectric.buildActivity(DynamicDetailsActivity::class.java).setup().get()
        val fragment = DynamicTabFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val root = fragment.requireView()
        val pager = root.findViewById<ViewPager2>(R.id.view_pager2)!!
        // The pager is measured and laid out by hand so that it builds its child pages, whose
        // dynamicList requests the wait below counts.
        pager.measure(0, 0)
        pager.layout(0, 0, 1000, 2000)
        awaitMain { server.sent("dynamicList").size >= 3 }

        // The type is the single character after "type=", so a query like "pageno=1&type=2" gives
        // "2". Sorting makes the check hold whichever page asks first.
        val types = server.sent("dynamicList").take(3).map { it.substringAfter("type=").take(1) }
        assertEquals(listOf("1", "2", "3"), types.sorted())

        root.findViewById<android.view.View>(R.id.tab_third)!!.performClick()
        assertEquals(2, pager.currentItem)
        // Reads a button's fill colour from its GradientDrawable background: the chosen button
        // uses feed_accent and the others use feed_card.
        fun color(id: Int) = (root.findViewById<android.view.View>(id)!!.background as GradientDrawable).color!!.defaultColor
        assertEquals(activity.getColor(R.color.feed_accent), color(R.id.tab_third))
        assertEquals(activity.getColor(R.color.feed_card), color(R.id.tab_first))
        root.findViewById<android.view.View>(R.id.tab_second)!!.performClick()
        assertEquals(1, pager.currentItem)
    }
}
