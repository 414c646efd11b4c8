/*
 * Binds TagListAdapter with one blank entry and one image name and checks which taps reach the
 * listener. A blank slot hides tag_view and reports onEmptyItemClick from a tap on the whole row.
 * A filled slot reports its position only through tag_view, so a tap on its row reports nothing.
 */
package com.torteren.secondmoveliveproject.adapter.circle

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.activity.circle.CircleCreateActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Image slots, empty or filled. */
@RunWith(RobolectricTestRunner::class)
class TagListAdapterTest {
    @Test
    fun emptySlotAsksForAnImageAndFilledSlotReportsItsPosition() {
        val act = Robolectric.buildActivity(CircleCreateActivity::class.java).setup().get()
        val calls = mutableListOf<String>()
        // A single space counts as an empty slot.
        val adapter = TagListAdapter(act, arrayListOf(" ", "a.png"))
        adapter.setListener(object : ImageListAdapter.TagActionListener {
            override fun onItemViewClick(position: Int) { calls += "item $position" }
            override fun onEmptyItemClick() { calls += "empty" }
        })
        val list = RecyclerView(act).apply { layoutManager = LinearLayoutManager(act); this.adapter = adapter }
        act.setContentView(list)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        val (empty, filled) = (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        // tag_view is hidden in the empty slot and shown in the filled one.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(empty, filled).map { it.findViewById<View>(R.id.tag_view).visibility })
        empty.performClick()
        // A tap on the filled row itself adds nothing to calls.
        filled.performClick()
        filled.findViewById<View>(R.id.tag_view).performClick()
        adapter.getList()[0] = "b.png" // filled since it was bound
        // The row tap is decided from the list at tap time: slot 0 now holds a name, so the row
        // that was bound empty reports nothing.
        empty.performClick()
        assertEquals(listOf("empty", "item 1"), calls)
    }
}
