/*
 * Binds each CircleLookBean into a row: the avatar is loaded from pic, and nick and createTime are
 * shown as given. setItems copies the entries into the adapter's own list.
 */
package com.torteren.secondmoveliveproject.adapter.circle

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.circle.CircleLookBean
import com.torteren.secondmoveliveproject.databinding.ItemLookAtMeBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader

/**
 * Who viewed me: avatar, nick and time per row.
 */
class LookAtMeAdapter(private val activity: Activity) : RecyclerView.Adapter<LookAtMeAdapter.Holder>() {

    val items: MutableList<CircleLookBean> = ArrayList()

    /**
     * Clears before adding, so the new list fully replaces the old one and an empty list empties
     * the adapter. The caller still has to notify.
     */
    fun setItems(list: List<CircleLookBean>) {
        items.clear()
        items.addAll(list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(ItemLookAtMeBinding.inflate(LayoutInflater.from(activity), parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        ImageLoader.loadImage(item.pic, holder.binding.ivAvatar)
        holder.binding.tvNick.text = item.nick
        // createTime is displayed raw, with no parsing or formatting here.
        holder.binding.tvTime.text = item.createTime
    }

    override fun getItemCount(): Int = items.size

    class Holder(val binding: ItemLookAtMeBinding) : RecyclerView.ViewHolder(binding.root)
}
