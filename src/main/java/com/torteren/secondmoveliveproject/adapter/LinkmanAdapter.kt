/*
 * Binds each LinkmanBean's nick into an inflated row and passes row taps to the single
 * OnItemClickListener. Callers fill the rows through getList and notify the adapter themselves.
 */
package com.torteren.secondmoveliveproject.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.LinkmanBean
import com.torteren.secondmoveliveproject.databinding.ItemLinkmanBinding

/**
 * The chats or contacts, one nickname a row; a tap on a row goes to the listener.
 */
class LinkmanAdapter : RecyclerView.Adapter<LinkmanAdapter.LinkmanViewHolder>() {

    private val list = ArrayList<LinkmanBean>()
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(bean: LinkmanBean)
    }

    /**
     * Returns the backing ArrayList itself, not a copy. Adding to it or clearing it changes the
     * rows after a notify.
     */
    fun getList(): ArrayList<LinkmanBean> = list

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    inner class LinkmanViewHolder(val binding: ItemLinkmanBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LinkmanViewHolder {
        return LinkmanViewHolder(ItemLinkmanBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: LinkmanViewHolder, position: Int) {
        holder.binding.tvNick.text = list[position].nick
        // The lambda looks up the bean with the position of this bind. When no listener is set,
        // the tap does nothing.
        holder.binding.root.setOnClickListener { listener?.onItemClick(list[position]) }
    }

    override fun getItemCount(): Int = list.size
}
