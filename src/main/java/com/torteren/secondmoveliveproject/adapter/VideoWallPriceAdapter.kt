/*
 * Binds VideoWallBean items into price cells showing nickname, age, a per-minute video price, an
 * online badge and a pulsing video button, and starts a preload for each item's video. setList
 * stores the caller's list as the live list and appendList adds to it; each is followed by a full
 * redraw. getList returns the same list object. Taps on llHi and llVideo go to the
 * VideoWallPriceItemListener once setListener has supplied one. They receive the item at the
 * position captured when the cell was bound.
 */
package com.torteren.secondmoveliveproject.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.VideoWallBean
import com.torteren.secondmoveliveproject.databinding.VideoWallPriceItemBinding
import com.torteren.secondmoveliveproject.utils.video.VideoPreloadManager

/**
 * 价格列表
 */
class VideoWallPriceAdapter(private val context: Context, private var list: ArrayList<VideoWallBean> = ArrayList<VideoWallBean>()) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener: VideoWallPriceItemListener? = null

    fun getList(): ArrayList<VideoWallBean> {
        return list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): VideoWallPriceViewHolder {
        return VideoWallPriceViewHolder(VideoWallPriceItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as VideoWallPriceViewHolder, position)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun bindItem(holder: VideoWallPriceViewHolder, position: Int) {
        // Only non-empty video strings are preloaded, and each is passed along with the row
        // position.
        if (!TextUtils.isEmpty(list[position].video)) {
            VideoPreloadManager.getInstance(context).preload(list[position].video, position)
        }
        // onlinestatus 1 shows the badge; every other value hides it with GONE so it takes no
        // space.
        holder.binding.llOnline.visibility = if (list[position].onlinestatus == 1) View.VISIBLE else View.GONE
        holder.binding.tvName.text = list[position].nick.toString()
        // An age of 0 is shown as blank text instead of "0"; any other value, such as 23, is shown
        // as "23".
        if (list[position].age == 0) {
            holder.binding.tvAge.text = ""
        } else {
            holder.binding.tvAge.text = list[position].age.toString()
        }

        // Appends the per-minute suffix to videoPrice, so "30" is shown as "30/分钟".
        holder.binding.tvPrice.text = list[position].videoPrice + "/分钟"
        holder.binding.root.tag = position
        // Restarted on each bind, so a recycled cell begins its pulse again from 80%.
        playScaleAnimation(holder.binding.llVideo)
        holder.binding.llHi.setOnClickListener {
            if (listener != null) {
                listener!!.onAvatarClick(list[position])
            }
        }
        holder.binding.llVideo.setOnClickListener {
            if (listener != null) {
                listener!!.onVideoClick(list[position])
            }
        }

    }

    /**
     * The passed list becomes the adapter's own without copying, so later changes the caller makes
     * to it show after the next refresh.
     */
    fun setList(list: ArrayList<VideoWallBean>) {
        this.list = list
        notifyDataSetChanged()
    }

    /**
     * Grows the current list in place; after setList that is the caller's own list, which
     * therefore gains these items too.
     */
    fun appendList(list: ArrayList<VideoWallBean>) {
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Pulses between 80% and 90% of the view's size around its centre, 500 ms per direction with
     * endless reversing repeats, giving a 1000 ms cycle. A null view is left alone.
     */
    fun playScaleAnimation(view: View?) {
        val scaleAnimation =
            ScaleAnimation(
                0.8f,  // 动画开始时X方向的缩放比例
                0.9f,  // 动画结束时X方向的缩放比例
                0.8f,  // 动画开始时Y方向的缩放比例
                0.9f,  // 动画结束时Y方向的缩放比例
                Animation.RELATIVE_TO_SELF,  // 缩放的中心点X坐标值基于自身的相对值
                0.5f,  // 中心点X坐标值
                Animation.RELATIVE_TO_SELF,  // 缩放的中心点Y坐标值基于自身的相对值
                0.5f // 中心点Y坐标值
            )


        scaleAnimation.duration = 500 // 动画时长 0.5 秒
        scaleAnimation.fillAfter = true // 是否保持动画完成后的状态
        scaleAnimation.repeatMode = Animation.REVERSE // 设置动画的重复的模式为来回循环
        scaleAnimation.repeatCount = Animation.INFINITE //设置动画的重复次数为无限循环


        val animationSet = AnimationSet(true)
        animationSet.addAnimation(scaleAnimation)
        if (view != null) {
            view.startAnimation(animationSet)
        }
    }

    fun setListener(listener: VideoWallPriceItemListener) {
        this.listener = listener
    }


    inner class VideoWallPriceViewHolder(val binding: VideoWallPriceItemBinding) : RecyclerView.ViewHolder(binding.root)

    interface VideoWallPriceItemListener {
        fun onAvatarClick(bean: VideoWallBean)
        fun onVideoClick(bean: VideoWallBean)
    }


}
