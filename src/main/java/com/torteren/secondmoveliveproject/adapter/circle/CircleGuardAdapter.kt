/*
 * Binds each CircleGuardBean into a row: the avatar is loaded from pic, then nick and intimacy are
 * shown as text. Callers fill the rows through getItems and then notify the adapter themselves.
 */
package com.torteren.secondmoveliveproject.adapter.circle

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.circle.CircleGuardBean
import com.torteren.secondmoveliveproject.databinding.ItemCircleGuardBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader

/**
 * A circle's guards below the top three: avatar, nick and intimacy per row.
 */
class CircleGuardAdapter(private val activity: Activity) : RecyclerView.Adapter<CircleGuardAdapter.Holder>() {

    private val items: MutableList<CircleGuardBean> = ArrayList()

    /**
     * Returns the backing list itself. Adding to it or clearing it changes what is shown once the
     * adapter is notified.
     */
    fun getItems(): MutableList<CircleGuardBean> = items

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(ItemCircleGuardBinding.inflate(LayoutInflater.from(activity), parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        ImageLoader.loadImage(item.pic, holder.binding.ivAvatar)
        holder.binding.tvNick.text = item.nick
        // Converted with toString and no formatting, so an intimacy of 120 shows as "120".
        holder.binding.tvIntimacy.text = item.intimacy.toString()
    }

    override fun getItemCount(): Int = items.size

    class Holder(val binding: ItemCircleGuardBinding) : RecyclerView.ViewHolder(binding.root)
}
