/*
 * Binds the caller-owned list of CircleBean into pick rows, with the name from minGroupName and
 * the cover from groupHeads. The tapped circle goes to the one OnItemClickListener. The same list
 * is read on every bind, so the caller's edits to it show after a notify.
 */
package com.torteren.secondmoveliveproject.adapter.circle

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.databinding.ItemCirclePickBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader

/**
 * Circles to pick from: cover and name per row; a tap reports the circle to the listener.
 */
class CircleListAdapter2(
    private val context: AppCompatActivity,
    private val list: ArrayList<CircleBean>
) : RecyclerView.Adapter<CircleListAdapter2.Holder>() {

    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(circle: CircleBean)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(ItemCirclePickBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val circle = list[position]
        holder.binding.tvName.text = circle.minGroupName
        ImageLoader.loadImage(circle.groupHeads, holder.binding.ivCover)
        // The circle captured at bind time is passed whole, so the listener needs no index.
        // Without a listener the tap is dropped.
        holder.binding.root.setOnClickListener { listener?.onItemClick(circle) }
    }

    override fun getItemCount(): Int = list.size

    class Holder(val binding: ItemCirclePickBinding) : RecyclerView.ViewHolder(binding.root)
}
