/*
 * Turns each CustomMoreBean in list into a centred TextView made in code, with the bean's drawable
 * above its name. Callers fill list and set listener, and taps come back to the listener as
 * adapter positions.
 */
package com.by.im.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.CustomMoreBean

/** The chat's "more" panel: each entry its icon over its word; a tap reports the position. */
class CustomMoreAdapter(private val act: FragmentActivity) : RecyclerView.Adapter<CustomMoreAdapter.Holder>() {
    val list = ArrayList<CustomMoreBean>()
    var listener: OnItemClickListener? = null

    class Holder(val view: TextView) : RecyclerView.ViewHolder(view)

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = TextView(act)
        view.gravity = Gravity.CENTER
        view.setPadding(0, 24, 0, 24)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val icon = ContextCompat.getDrawable(act, list[position].icon)!!
        // setCompoundDrawables draws with the bounds already set on the drawable, so the icon is
        // fixed at 96 by 96 pixels here.
        icon.setBounds(0, 0, 96, 96)
        holder.view.setCompoundDrawables(null, icon, null, null)
        holder.view.text = list[position].name
        // The position is read at tap time, not bind time, so it stays right after items move.
        holder.view.setOnClickListener { listener?.onItemClick(holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = list.size
}
