/*
 * Lists HotDynamicBean.DataBean posts, each row showing a cover picture, the message, the nickname
 * and a two-state like icon. Tapping a row opens DynamicDetailsActivity with the post id. The
 * backing list is private but is handed out by getList, so callers add or clear items through that
 * reference and then notify the adapter themselves.
 */
package com.torteren.secondmoveliveproject.adapter.dynamic

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.activity.DynamicDetailsActivity
import com.torteren.secondmoveliveproject.bean.HotDynamicBean
import com.torteren.secondmoveliveproject.databinding.MjItemMineDynamicBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader

class DynamicAdapter(
    private val act: Activity,
    private val list: ArrayList<HotDynamicBean.DataBean> = arrayListOf()
) : RecyclerView.Adapter<DynamicAdapter.DynamicViewHolder>() {

    fun getList() = list

    inner class DynamicViewHolder(val binding: MjItemMineDynamicBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DynamicViewHolder {
        return DynamicViewHolder(
            MjItemMineDynamicBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: DynamicViewHolder, position: Int) {
        val binding = holder.binding
        val item = list[position]

        // The cover falls back to item.pic when imageList is empty. Otherwise only the first image
        // is shown, loaded through the three-argument loadImage overload.
        if (item.imageList.isEmpty()) {
            ImageLoader.loadImage(item.pic, binding.ivAvatar)
        } else {
            ImageLoader.loadImage(item.imageList[0], binding.ivAvatar, "")
        }

        binding.tvContent.text = item.message
        binding.tvNickname.text = item.nick

        // Only a dzstate of 1 picks the filled like drawable, and any other value, such as 0, sets
        // the normal one. Setting the icon in both branches matters because recycled holders keep
        // the previous row's icon.
        if (item.dzstate == 1) {
            binding.ivLike.setImageResource(R.drawable.mj_dynamic_like)
        } else {
            binding.ivLike.setImageResource(R.drawable.mj_dynamic_like_normal)
        }

        // The listener captures this bind's item, and its id is sent as a string under the
        // dongtaiId extra.
        binding.root.setOnClickListener {
            act.startActivity(
                Intent(act, DynamicDetailsActivity::class.java)
                    .putExtra("dongtaiId", item.id.toString())
            )
        }
    }

    override fun getItemCount(): Int = list.size
}
