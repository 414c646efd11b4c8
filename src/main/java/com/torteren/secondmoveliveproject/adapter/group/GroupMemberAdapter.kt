/*
 * Displays group members as avatar-only cells, loading each member's pic from the public list
 * through ImageLoader. No text, clicks or listener are bound. The list is a val whose contents
 * callers change directly and must then report to the adapter through notify calls.
 */
package com.torteren.secondmoveliveproject.adapter.group

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.group.GroupPreviewBean
import com.torteren.secondmoveliveproject.databinding.ItemGroupMemberBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader

class GroupMemberAdapter(
    val list: ArrayList<GroupPreviewBean.AllGroupUserDTO> = arrayListOf()
) : RecyclerView.Adapter<GroupMemberAdapter.GroupMemberViewHolder>() {
    inner class GroupMemberViewHolder(val binding: ItemGroupMemberBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): GroupMemberViewHolder {
        return GroupMemberViewHolder(
            ItemGroupMemberBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: GroupMemberViewHolder, position: Int) {
        val binding=holder.binding

        // Only the picture is bound, so every other view in ItemGroupMemberBinding keeps whatever
        // its layout defines.
        ImageLoader.loadImage( list[position].pic, binding.ivAvatar)
    }


    override fun getItemCount(): Int =list.size
}
