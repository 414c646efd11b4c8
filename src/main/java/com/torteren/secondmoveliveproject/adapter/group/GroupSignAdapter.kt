/*
 * Binds each signed-in member (SignInListDTO) into a row: the avatar comes from pic, then nick.
 * Callers fill list directly and notify afterwards.
 */
package com.torteren.secondmoveliveproject.adapter.group

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.group.GroupPreviewBean
import com.torteren.secondmoveliveproject.databinding.ItemGroupSignBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader

/**
 * The members who signed in to a group: avatar and nick per row.
 */
class GroupSignAdapter(private val context: Context) : RecyclerView.Adapter<GroupSignAdapter.Holder>() {

    /**
     * Public and mutable. The adapter reads it on every bind and never copies it.
     */
    val list: MutableList<GroupPreviewBean.SignInListDTO> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(ItemGroupSignBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Both views are set on every bind, so a recycled row never keeps another member's avatar
        // or nick.
        ImageLoader.loadAvatar(list[position].pic, holder.binding.ivAvatar)
        holder.binding.tvNick.text = list[position].nick
    }

    override fun getItemCount(): Int = list.size

    class Holder(val binding: ItemGroupSignBinding) : RecyclerView.ViewHolder(binding.root)
}
