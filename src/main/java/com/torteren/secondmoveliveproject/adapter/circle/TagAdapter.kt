/*
 * Binds each label string as a tag and marks the one at selectIndex as selected. A tap moves
 * selectIndex to that row, redraws all rows, then calls the TagClickListener with the index and
 * label.
 */
package com.torteren.secondmoveliveproject.adapter.circle

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.databinding.ItemTagBinding

/**
 * A row of post labels; the tapped label becomes the selected one (selectIndex).
 */
class TagAdapter : RecyclerView.Adapter<TagAdapter.Holder>() {

    val list: ArrayList<String> = ArrayList()
    /**
     * Starts at 0, so the first label begins selected. A value outside the list selects no row.
     */
    var selectIndex: Int = 0

    private var listener: TagClickListener? = null

    fun setTagClickListener(listener: TagClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(ItemTagBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.tvTag.text = list[position]
        holder.binding.tvTag.isSelected = position == selectIndex
        holder.binding.tvTag.setOnClickListener {
            // The index is read at tap time, not at bind time, so it matches the current list. The
            // redraw is requested before the listener runs.
            val tapped = holder.adapterPosition
            selectIndex = tapped
            notifyDataSetChanged()
            listener?.onTagClick(tapped, list[tapped])
        }
    }

    override fun getItemCount(): Int = list.size

    class Holder(val binding: ItemTagBinding) : RecyclerView.ViewHolder(binding.root)

    interface TagClickListener {
        fun onTagClick(position: Int, tag: String)
    }
}
