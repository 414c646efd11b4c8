/*
 * Draws one dot per entry of dataList. Each bound position is compared with selectedPosition to
 * pick the highlighted or the plain drawable. Only the size of dataList is read; the strings in it
 * never are.
 */
package com.torteren.secondmoveliveproject.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.R

/**
 * The dots under an image pager, one per image; the selected one is highlighted.
 */
class IndicatorAdapter : RecyclerView.Adapter<IndicatorAdapter.Holder>() {

    val dataList: MutableList<String> = ArrayList()
    private var selectedPosition = 0

    /**
     * Only stores the index and does not notify. Dots that are already bound keep their drawable
     * until the caller rebinds them.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val dot = ImageView(parent.context)
        dot.setPadding(6, 0, 6, 0)
        return Holder(dot)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        (holder.itemView as ImageView).setImageResource(
            if (position == selectedPosition) R.drawable.circle_shape_indicator_select else R.drawable.circle_shape_indicator
        )
    }

    override fun getItemCount(): Int = dataList.size

    class Holder(view: ImageView) : RecyclerView.ViewHolder(view)
}
