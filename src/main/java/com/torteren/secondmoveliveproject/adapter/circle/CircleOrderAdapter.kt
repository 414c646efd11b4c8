/*
 * Binds each CircleBean as an order row showing minGroupName and moneyNum. setList copies the
 * given entries into the adapter's own list.
 */
package com.torteren.secondmoveliveproject.adapter.circle

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.databinding.ItemCircleOrderBinding

/**
 * Lists a circle's orders: the circle name and the amount of each.
 */
class CircleOrderAdapter : RecyclerView.Adapter<CircleOrderAdapter.OrderHolder>() {

    val list: MutableList<CircleBean> = ArrayList()

    /**
     * Clears first, so afterwards the list holds exactly the new entries, and an empty list
     * empties the adapter. No notify happens here.
     */
    fun setList(list: ArrayList<CircleBean>) {
        this.list.clear()
        this.list.addAll(list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderHolder {
        return OrderHolder(ItemCircleOrderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: OrderHolder, position: Int) {
        holder.binding.tvName.text = list[position].minGroupName
        // moneyNum is shown exactly as it arrives, with no formatting.
        holder.binding.tvMoney.text = list[position].moneyNum
    }

    override fun getItemCount(): Int = list.size

    class OrderHolder(val binding: ItemCircleOrderBinding) : RecyclerView.ViewHolder(binding.root)
}
