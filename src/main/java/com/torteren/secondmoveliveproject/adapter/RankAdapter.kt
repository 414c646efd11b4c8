/*
 * Binds each RankBean into a row. The avatar is loaded from pic through ImageLoader, and nick and
 * value are shown as given. The place is not read from the bean but taken from the row's index in
 * list.
 */
package com.torteren.secondmoveliveproject.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.RankBean
import com.torteren.secondmoveliveproject.databinding.ItemRankBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader

/**
 * A leaderboard in the server's order: place (from 1), avatar, nick and value per row.
 */
class RankAdapter : RecyclerView.Adapter<RankAdapter.Holder>() {

    val list: MutableList<RankBean> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(ItemRankBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        // The place is the position plus one: position 0 shows "1" and position 9 shows "10".
        // Reordering list therefore renumbers the rows.
        holder.binding.tvPlace.text = (position + 1).toString()
        ImageLoader.loadImage(item.pic, holder.binding.ivAvatar)
        holder.binding.tvNick.text = item.nick
        holder.binding.tvValue.text = item.value
    }

    override fun getItemCount(): Int = list.size

    class Holder(val binding: ItemRankBinding) : RecyclerView.ViewHolder(binding.root)
}
