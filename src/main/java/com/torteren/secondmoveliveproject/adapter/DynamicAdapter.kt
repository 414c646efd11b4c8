/*
 * Binds a list of FindDynamicBean to ItemHotDynamicBinding rows and reports taps to a single
 * listener. setData swaps in the caller's list without notifying the RecyclerView, so the caller
 * has to trigger a refresh. dataList hands out that same list for in-place edits. Rows are
 * recycled, so every bind sets each view's visibility explicitly.
 */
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

    /**
     * The caller's list is held by reference: setData stores it, and dataList returns that same
     * object.
     */
    private var list: ArrayList<FindDynamicBean> = ArrayList()
    /**
     * Null until setListener is called; taps before then do nothing.
     */
    private var listener: DynamicItemListener? = null

    interface DynamicItemListener {
        fun onItemClick(position: Int, bean: FindDynamicBean)
        fun onLikeClick(position: Int, like: Boolean)
        fun onCircleClick(bean: FindDynamicBean)
    }

    fun setListener(listener: DynamicItemListener) {
        this.listener = listener
    }

    /**
     * Nothing is notified here, so the shown rows change only after the caller calls a notify
     * method.
     */
    fun setData(list: ArrayList<FindDynamicBean>) {
        this.list = list
    }

    fun dataList(): MutableList<FindDynamicBean> = list

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(ItemHotDynamicBinding.inflate(LayoutInflater.from(activity), parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        val binding = holder.binding
        binding.tvNick.text = bean.nick
        binding.tvContent.text = bean.message
        ImageLoader.loadAvatar(bean.pic, binding.ivAvatar)
        binding.viewOnline.visibility = View.GONE
        binding.ivPlay.visibility = View.GONE
        binding.llVoice.visibility = View.GONE
        // Only the first image is shown; an empty list hides the whole media block.
        binding.flMedia.visibility = if (bean.imageList.isEmpty()) View.GONE else View.VISIBLE
        if (bean.imageList.isNotEmpty()) ImageLoader.loadImage(bean.imageList[0], binding.ivCover)
        // The circle label's text is taken from bean.lat, and a null or blank value hides the
        // label.
        binding.tvCircle.visibility = if (bean.lat.isNullOrBlank()) View.GONE else View.VISIBLE
        binding.tvCircle.text = bean.lat
        binding.tvLikeNum.text = bean.givenum.toString()
        // dzstate 1 shows the liked icon; any other value shows the normal one.
        binding.ivLike.setImageResource(if (bean.dzstate == 1) R.drawable.dr_ic_like else R.drawable.dr_ic_like_normal)
        // The position is read at tap time, so it stays correct after inserts or removals; it can
        // be RecyclerView.NO_POSITION (-1) for a row that is being removed.
        binding.root.setOnClickListener { listener?.onItemClick(holder.adapterPosition, bean) }
        // For example, dzstate 0 calls onLikeClick(position, true), and dzstate 1 calls it with
        // false.
        binding.ivLike.setOnClickListener { listener?.onLikeClick(holder.adapterPosition, bean.dzstate != 1) }
        binding.tvCircle.setOnClickListener { listener?.onCircleClick(bean) }
    }

    override fun getItemCount(): Int = list.size

    class Holder(val binding: ItemHotDynamicBinding) : RecyclerView.ViewHolder(binding.root)
}
