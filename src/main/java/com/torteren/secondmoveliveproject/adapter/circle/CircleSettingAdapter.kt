/*
 * Binds each StatItem into a cell, with value and title each in its own view. Callers fill items
 * directly and then notify the adapter.
 */
package com.torteren.secondmoveliveproject.adapter.circle

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.databinding.ItemCircleStatBinding

/**
 * A circle's income figures: a value over its title per cell.
 */
class CircleSettingAdapter : RecyclerView.Adapter<CircleSettingAdapter.Holder>() {

    /**
     * Read on every bind. Changes to it need a notify from the caller.
     */
    val items: MutableList<StatItem> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(ItemCircleStatBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.tvValue.text = items[position].value
        holder.binding.tvTitle.text = items[position].title
    }

    override fun getItemCount(): Int = items.size

    class Holder(val binding: ItemCircleStatBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Both fields are display strings, so any number must be formatted before it is stored here.
     */
    class StatItem(val title: String, val value: String)
}
