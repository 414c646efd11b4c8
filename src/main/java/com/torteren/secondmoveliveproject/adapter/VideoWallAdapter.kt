/*
 * Binds VideoWallBean items into video wall cells that start a preload for each video, show an
 * online badge and pulse the video button, and forwards taps to a VideoWallItemListener. The list
 * is held by reference. setList swaps in the caller's list, and appendList adds to whatever list
 * is current; both are followed by a full redraw. getList returns that same live list. Taps do
 * nothing until setListener has been called, and they pass the item at the position captured when
 * the cell was bound.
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
import com.torteren.secondmoveliveproject.databinding.VideoWallItemBinding
import com.torteren.secondmoveliveproject.utils.video.VideoPreloadManager

class VideoWallAdapter(private val context: Context, private var list: ArrayList<VideoWallBean> = ArrayList<VideoWallBean>()) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener: VideoWallItemListener? = null

    fun getList(): ArrayList<VideoWallBean> {
        return list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): VideoWallViewHolder {
        return VideoWallViewHolder(VideoWallItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as VideoWallViewHolder, position)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun bindItem(holder: VideoWallViewHolder, position: Int) {
        // Null or empty video strings skip the preload; otherwise the URL goes to
        // VideoPreloadManager together with the row position.
        if (!TextUtils.isEmpty(list[position].video)) {
            VideoPreloadManager.getInstance(context).preload(list[position].video, position)
        }
        // Only onlinestatus 1 shows the badge; any other value, such as 0, removes it from layout
        // with GONE.
        holder.binding.llOnline.visibility = if (list[position].onlinestatus == 1) View.VISIBLE else View.GONE
        holder.binding.root.tag = position
        // The pulse is started again on every bind, including when a recycled cell is reused for
        // another item.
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

    fun setList(list: ArrayList<VideoWallBean>) {
        this.list = list
        notifyDataSetChanged()
    }

    fun appendList(list: ArrayList<VideoWallBean>) {
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Scales the view between 80% and 90% around its centre for 500 ms each way, reversing
     * forever, so one full pulse takes 1000 ms. For example, a 200 px wide view swings between 160
     * and 180 px. A null view is skipped.
     */
    fun playScaleAnimation(view: View?) {
        val scaleAnimation = ScaleAnimation(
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


        // Passing true makes the set share one interpolator among its children, here the single
        // scale animation.
        val animationSet = AnimationSet(true)
        animationSet.addAnimation(scaleAnimation)
        if (view != null) {
            view.startAnimation(animationSet)
        }
    }

    fun setListener(listener: VideoWallItemListener) {
        this.listener = listener
    }


    inner class VideoWallViewHolder(val binding: VideoWallItemBinding) : RecyclerView.ViewHolder(binding.root)

    interface VideoWallItemListener {
        fun onAvatarClick(bean: VideoWallBean)
        fun onVideoClick(bean: VideoWallBean)
    }

}
