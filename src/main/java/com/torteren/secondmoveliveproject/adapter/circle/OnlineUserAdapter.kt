/*
 * Shows one avatar per CircleOnlineUserBean, loaded from headImage. setData swaps in the caller's
 * list without notifying.
 */
package com.torteren.secondmoveliveproject.adapter.circle

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.circle.CircleOnlineUserBean
import com.torteren.secondmoveliveproject.databinding.ItemOnlineUserBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader

/**
 * The avatars of a circle's online members, in a row.
 */
class OnlineUserAdapter(private val activity: Activity) : RecyclerView.Adapter<OnlineUserAdapter.Holder>() {

    /**
     * Replaced by setData, and it can also be assigned directly.
     */
    var list: ArrayList<CircleOnlineUserBean> = ArrayList()

    /**
     * The cast is unchecked, so a list of any element type is accepted here. A wrong type fails
     * only when a bind reads an element as CircleOnlineUserBean.
     */
    @Suppress("UNCHECKED_CAST")
    fun setData(list: ArrayList<*>) {
        this.list = list as ArrayList<CircleOnlineUserBean>
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(ItemOnlineUserBinding.inflate(LayoutInflater.from(activity), parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        ImageLoader.loadAvatar(list[position].headImage, holder.binding.ivAvatar)
    }

    override fun getItemCount(): Int = list.size

    class Holder(val binding: ItemOnlineUserBinding) : RecyclerView.ViewHolder(binding.root)
}
