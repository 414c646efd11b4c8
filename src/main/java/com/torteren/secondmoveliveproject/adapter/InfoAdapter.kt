/*
 * Shows each string of the given list in a padded TextView. The list is read on every bind, so the
 * caller's later changes to it show once the adapter is notified.
 */
package com.torteren.secondmoveliveproject.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The profile's info grid: one line of text per entry. */
class InfoAdapter(private val list: List<String>) : RecyclerView.Adapter<InfoAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(TextView(parent.context).apply { setPadding(16, 8, 16, 8) })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = list[position]
    }

    override fun getItemCount() = list.size
}
