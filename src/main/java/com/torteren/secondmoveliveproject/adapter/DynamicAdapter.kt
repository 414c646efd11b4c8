package com.torteren.secondmoveliveproject.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.bean.FindDynamicBean
import com.torteren.secondmoveliveproject.databinding.ItemHotDynamicBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader

/**
 * The circle-posts feed: author, text, first image, the post's circle and its likes. Taps go to
 * the listener: the row, the like icon (like = true when not liked yet) and the circle label.
 */
class DynamicAdapter(private val activity: Activity) : RecyclerView.Adapter<DynamicAdapter.Holder>() {

    private var list: ArrayList<FindDynamicBean> = ArrayList()
    private var listener: DynamicItemListener? = null

    interface DynamicItemListener {
        fun onItemClick(position: Int, bean: FindDynamicBean)
        fun onLikeClick(position: Int, like: Boolean)
        fun onCircleClick(bean: FindDynamicBean)
    }

    fun setListener(listener: DynamicItemListener) {
        this.listener = listener
    }

    fun setData(list: ArrayList<FindDynamicBean>) {
        this.list = list
    }

    fun dataList(): MutableList<FindDynamicBean> = list

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(ItemHotDynamicBinding.inflate(LayoutInflater.from(activity), parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        val b = holder.binding
        b.tvNick.text = bean.nick
        b.tvContent.text = bean.message
        ImageLoader.loadAvatar(bean.pic, b.ivAvatar)
        b.viewOnline.visibility = View.GONE
        b.ivPlay.visibility = View.GONE
        b.llVoice.visibility = View.GONE
        b.flMedia.visibility = if (bean.imageList.isEmpty()) View.GONE else View.VISIBLE
        if (bean.imageList.isNotEmpty()) ImageLoader.loadImage(bean.imageList[0], b.ivCover)
        b.tvCircle.visibility = if (bean.lat.isNullOrBlank()) View.GONE else View.VISIBLE
        b.tvCircle.text = bean.lat
        b.tvLikeNum.text = bean.givenum.toString()
        b.ivLike.setImageResource(if (bean.dzstate == 1) R.drawable.dr_ic_like else R.drawable.dr_ic_like_normal)
        b.root.setOnClickListener { listener?.onItemClick(holder.adapterPosition, bean) }
        b.ivLike.setOnClickListener { listener?.onLikeClick(holder.adapterPosition, bean.dzstate != 1) }
        b.tvCircle.setOnClickListener { listener?.onCircleClick(bean) }
    }

    override fun getItemCount(): Int = list.size

    class Holder(val binding: ItemHotDynamicBinding) : RecyclerView.ViewHolder(binding.root)
}
