/*
 * Lists nearby people with an avatar, nickname, address and online mark, and hands row and button
 * taps to an optional OnItemActionListener set by the host. The type given at construction decides
 * on each bind whether the action button and the status text appear, so one adapter serves several
 * screen variants. With no listener set, taps do nothing.
 */
package com.torteren.secondmoveliveproject.adapter.nearby

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.NearbyPeopleBean
import com.torteren.secondmoveliveproject.databinding.ItemNearbyPeopleBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader

class NearbyPeopleAdapter(
    val type: Int,
    val list: ArrayList<NearbyPeopleBean.DataBean> = arrayListOf()
) : RecyclerView.Adapter<NearbyPeopleAdapter.NearbyPeopleViewHolder>() {

    inner class NearbyPeopleViewHolder(val binding: ItemNearbyPeopleBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * onItemClick fires for a tap anywhere on the row and onActionClick only for btnAction, and
     * both receive that row's DataBean.
     */
    interface OnItemActionListener {
        fun onItemClick(data: NearbyPeopleBean.DataBean)
        fun onActionClick(data: NearbyPeopleBean.DataBean)
    }

    private var listener: OnItemActionListener? = null

    fun setOnItemActionListener(listener: OnItemActionListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NearbyPeopleViewHolder {
        return NearbyPeopleViewHolder(
            ItemNearbyPeopleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: NearbyPeopleViewHolder, position: Int) {
        // A null address falls back to a fixed placeholder. The online mark shows only for an
        // onlinestatus of 0 or 1 and is hidden for any other value.
        val binding = holder.binding

        // 头像
        ImageLoader.loadImage(list[position].usericon, binding.ivAvatar)

        // 昵称
        binding.tvNickname.text = list[position].usernick.toString()

        // 地址
        binding.tvAddress.text = list[position].address ?: "暂无"

        // 在线状态
        binding.ivOnline.visibility =
            if (list[position].onlinestatus == 0 || list[position].onlinestatus == 1) View.VISIBLE else View.GONE

        // 按钮与状态
        binding.tvStatus.visibility = View.GONE
        // tvStatus is reset to GONE first, so only type 5 shows it. Types 1 and 5 leave btnAction
        // as the layout defines it, while 4 and any other value, such as 2, hide it.
        when (type) {
            1 -> {}
            4 -> { binding.btnAction.visibility = View.GONE }
            5 -> { binding.tvStatus.visibility = View.VISIBLE }
            else -> { binding.btnAction.visibility = View.GONE }
        }

        // 事件监听
        binding.root.setOnClickListener { listener?.onItemClick(list[position]) }
        // The listener field is read at tap time, so a listener set after binding still receives
        // the events.
        binding.btnAction.setOnClickListener { listener?.onActionClick(list[position]) }
    }

    override fun getItemCount(): Int = list.size
}
