/*
 * Renders a row of text tabs from BaseAppLication.titleList and keeps one highlighted by index.
 * bindItem shows the background image and select colour only on the row whose position equals
 * selectedIndex. Every other row gets the normal colour, with its background INVISIBLE so it still
 * takes space. Tapping a title moves selectedIndex, redraws every row, then reports the title and
 * position to the optional OnTabSelectedListener.
 */
package com.torteren.secondmoveliveproject.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.base.BaseAppLication
import com.torteren.secondmoveliveproject.databinding.ItemWorldClassBinding

/**
 *页签
 */
class TitleTabAdapter(private val mContext: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the list object BaseAppLication.titleList referred to when this adapter was created;
     * getItemCount and bindItem read it directly.
     */
    private var list = BaseAppLication.titleList
    /**
     * Starts at 0, so the first tab is highlighted until a tap or setSelectedIndex changes it.
     */
    private var selectedIndex = 0
    private var listener: OnTabSelectedListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    /**
     * Does not notify, so a call made after the rows are shown takes effect only at their next
     * rebind.
     */
    fun setSelectedIndex(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): TitleTabViewHolder {
        return TitleTabViewHolder(ItemWorldClassBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as TitleTabViewHolder, position)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun bindItem(holder: TitleTabViewHolder, position: Int) {
        if (selectedIndex != position) {
            holder.binding.ivBg.visibility = View.INVISIBLE
            holder.binding.tvTitle.setTextColor(mContext.resources.getColor(R.color.world_class_normal))
        } else {
            holder.binding.ivBg.visibility = View.VISIBLE
            holder.binding.tvTitle.setTextColor(mContext.resources.getColor(R.color.world_class_select))
        }

        holder.binding.tvTitle.text = list[position]
        holder.binding.tvTitle.setOnClickListener {
            selectedIndex = position
            // Redrawing all rows is what clears the highlight from the previously selected tab
            // before the listener hears of the change.
            notifyDataSetChanged()
            if (listener != null) {
                listener!!.onTabSelected(list[position], position)
            }
        }

    }

    fun setListener(listener: OnTabSelectedListener?) {
        this.listener = listener
    }

    interface OnTabSelectedListener {
        fun onTabSelected(value: String, position: Int)
    }

    inner class TitleTabViewHolder(val binding: ItemWorldClassBinding) : RecyclerView.ViewHolder(binding.root)

}
