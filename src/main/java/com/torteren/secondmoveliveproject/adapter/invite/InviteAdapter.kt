/*
 * Shows invited users with their nickname, user code, yesterday's and total income, last online
 * time, avatar and a badge. Data comes from a private list exposed by getList, which callers fill
 * before notifying the adapter. No click handlers are set.
 */
package com.torteren.secondmoveliveproject.adapter.invite

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.InviteBean
import com.torteren.secondmoveliveproject.databinding.ItemInviteBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader

class InviteAdapter(
    private val list: ArrayList<InviteBean.InviteUserBean> = arrayListOf()
) : RecyclerView.Adapter<InviteAdapter.InviteViewHolder>() {

    fun getList() = list

    inner class InviteViewHolder(val binding: ItemInviteBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InviteViewHolder {
        return InviteViewHolder(
            ItemInviteBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: InviteViewHolder, position: Int) {
        val binding = holder.binding
        val item = list[position]

        // A null nick falls back to a fixed placeholder string. If the other fields are nullable,
        // toString and the templates would print a null as the text null.
        binding.tvNick.text = item.nick ?: "无名"
        binding.tvUserCode.text = item.usercode.toString()
        // Yesterday's income always gets a leading plus sign, so a value of 5 shows as +5.
        binding.tvYesterdayIncome.text = "+${item.yesterdayIncome}"
        binding.tvTotalIncome.text = item.totalIncome.toString()

        // 显示在线时间
        binding.tvOnlineTime.text = "在线：${item.endonlinetime}"

        ImageLoader.loadImage(item.pic, binding.ivAvatar)
        // The badge appears only when isReal equals 2. Any other value hides it with GONE, which
        // also frees its space in the layout.
        binding.ivReal.visibility = if (item.isReal == 2) View.VISIBLE else View.GONE
    }

    override fun getItemCount(): Int = list.size
}
