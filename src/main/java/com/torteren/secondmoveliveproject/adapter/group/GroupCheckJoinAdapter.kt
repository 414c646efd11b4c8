/*
 * Binds each JoinGroupCheckBean into a request row: the avatar comes from pic, then nick. Agree,
 * refuse and whole-row taps go to the one OnMemberActionListener with the bean and its position.
 * setItems copies the entries into the adapter's own items.
 */
package com.torteren.secondmoveliveproject.adapter.group

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.group.JoinGroupCheckBean
import com.torteren.secondmoveliveproject.databinding.ItemGroupCheckJoinBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader

/**
 * Join requests: avatar and nick per row, with agree and refuse. The caller notifies changes.
 */
class GroupCheckJoinAdapter(private val context: Context) : RecyclerView.Adapter<GroupCheckJoinAdapter.Holder>() {

    val items: MutableList<JoinGroupCheckBean> = ArrayList()
    private var listener: OnMemberActionListener? = null

    /**
     * Clears and then copies, so only the given requests remain. No notify happens here.
     */
    fun setItems(list: ArrayList<JoinGroupCheckBean>) {
        items.clear()
        items.addAll(list)
    }

    fun setOnMemberActionListener(listener: OnMemberActionListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(ItemGroupCheckJoinBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = items[position]
        ImageLoader.loadAvatar(bean.pic, holder.binding.ivAvatar)
        holder.binding.tvNick.text = bean.nick
        // The bean and position are captured at this bind, so the listener gets the index the row
        // had when it was bound. The listener can use that index to remove the entry and notify.
        holder.binding.tvAgree.setOnClickListener { listener?.onAgree(bean, position) }
        holder.binding.tvRefuse.setOnClickListener { listener?.onRefuse(bean, position) }
        holder.itemView.setOnClickListener { listener?.onItemClick(bean, position) }
    }

    override fun getItemCount(): Int = items.size

    class Holder(val binding: ItemGroupCheckJoinBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * All three callbacks receive the same pair of bean and bind-time position.
     */
    interface OnMemberActionListener {
        fun onAgree(bean: JoinGroupCheckBean, position: Int)
        fun onRefuse(bean: JoinGroupCheckBean, position: Int)
        fun onItemClick(bean: JoinGroupCheckBean, position: Int)
    }
}
