/*
 * Renders DyNamicListDataBean.DataBean posts with the same item layout and binding steps as
 * DynamicAdapter: cover image, message, nickname and like icon. A tap opens DynamicDetailsActivity
 * with the post id under dongtaiId. The list is a public val, so its contents can be changed from
 * outside but the reference cannot be swapped, and after any change the caller has to notify the
 * adapter.
 */
package com.torteren.secondmoveliveproject.adapter.dynamic

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.activity.DynamicDetailsActivity
import com.torteren.secondmoveliveproject.bean.DyNamicListDataBean
import com.torteren.secondmoveliveproject.databinding.MjItemMineDynamicBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader

class DynamicListAdapter(
    private val act: Activity,
    val list: ArrayList<DyNamicListDataBean.DataBean> = arrayListOf()
) : RecyclerView.Adapter<DynamicListAdapter.DynamicListViewHolder>() {

    inner class DynamicListViewHolder(val binding: MjItemMineDynamicBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DynamicListViewHolder {
        return DynamicListViewHolder(
            MjItemMineDynamicBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: DynamicListViewHolder, position: Int) {
        val binding = holder.binding
        val item = list[position]

        // When imageList is empty the row shows item.pic. With, say, three images, only
        // imageList[0] is loaded and the rest are not used here.
        if (item.imageList.isEmpty()) {
            ImageLoader.loadImage(item.pic, binding.ivAvatar)
        } else {
            ImageLoader.loadImage(item.imageList[0], binding.ivAvatar, "")
        }

        binding.tvContent.text = item.message
        binding.tvNickname.text = item.nick

        // Both branches set an icon so a recycled row never keeps a stale like state, and only a
        // dzstate of 1 counts as liked.
        if (item.dzstate == 1) {
            binding.ivLike.setImageResource(R.drawable.mj_dynamic_like)
        } else {
            binding.ivLike.setImageResource(R.drawable.mj_dynamic_like_normal)
        }

        // The click handler uses the item captured at bind time and passes its id as a string.
        binding.root.setOnClickListener {
            act.startActivity(
                Intent(act, DynamicDetailsActivity::class.java)
                    .putExtra("dongtaiId", item.id.toString())
            )
        }
    }

    override fun getItemCount(): Int = list.size
}
