/*
 * Shows each sign-in day as a centered TextView, with the day on the first line and the reward on
 * the second. A row is dimmed when its index is below onDay.
 */
package com.torteren.secondmoveliveproject.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.SignBean

/** The sign-in days with their rewards; the first onDay days are signed and shown dimmed. */
class SignDayAdapter(private val list: ArrayList<SignBean.DataBean.ListBean>) :
    RecyclerView.Adapter<SignDayAdapter.Holder>() {

    private var onDay = 0

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * Rebinds every row, because each row's alpha depends on onDay.
     */
    fun setOnDay(onDay: Int) {
        this.onDay = onDay
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(TextView(parent.context).apply { gravity = Gravity.CENTER; setPadding(8, 16, 8, 16) })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = "${list[position].day}\n${list[position].reward}"
        // With onDay 3, positions 0 to 2 get alpha 0.4 and position 3 onward is fully opaque. With
        // onDay 0, no row is dimmed.
        holder.text.alpha = if (position < onDay) 0.4f else 1f
    }

    override fun getItemCount() = list.size
}
