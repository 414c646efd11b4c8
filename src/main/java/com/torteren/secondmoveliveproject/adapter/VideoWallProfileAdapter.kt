/*
 * Binds VideoWallBean items into profile cells showing avatar, nickname, signature, age,
 * per-minute price and online badge, starts a video preload per item and pulses the video button.
 * Taps on llHi and llVideo go to the VideoWallProfileItemListener set by setListener. A tap on the
 * info background opens PersonalDetailsActivityCSSJ directly: in self mode when the item's id
 * matches the session user's id, and otherwise in other mode with that id. setList replaces the
 * live list with the caller's list and appendList grows it; both redraw every row.
 */
package com.torteren.secondmoveliveproject.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivityCSSJ
import com.torteren.secondmoveliveproject.bean.VideoWallBean
import com.torteren.secondmoveliveproject.databinding.MjItemVideoTtShortInfoBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader
import com.torteren.secondmoveliveproject.utils.video.VideoPreloadManager
import com.torteren.secondmoveliveproject.utils.user.UserSession

/**
 *简介
 */
class VideoWallProfileAdapter(private val context: Context, private var list: ArrayList<VideoWallBean> = ArrayList<VideoWallBean>()) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var listener: VideoWallProfileItemListener? = null

    fun getList(): ArrayList<VideoWallBean> {
        return list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): VideoWallProfileViewHolder {
        return VideoWallProfileViewHolder(MjItemVideoTtShortInfoBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as VideoWallProfileViewHolder, position)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun bindItem(holder: VideoWallProfileViewHolder, position: Int) {
        // A null or empty video skips the preload; otherwise the URL and row position are passed
        // on.
        if (!TextUtils.isEmpty(list[position].video)) {
            VideoPreloadManager.getInstance(context).preload(list[position].video, position)
        }

        ImageLoader.loadImage(list[position].pic, holder.binding.ivAvatar)
        // Only onlinestatus 1 shows the badge; other values hide it with GONE.
        holder.binding.llOnline.visibility = if (list[position].onlinestatus == 1) View.VISIBLE else View.GONE
        holder.binding.tvName.text = list[position].nick.toString()
        // The fallback applies only when mysign is null; an empty signature is shown as blank.
        holder.binding.tvSignature.text = list[position].mysign ?: "没有签名~"
        // 0 is shown as blank text and other ages as their number, so 25 appears as "25".
        if (list[position].age == 0) {
            holder.binding.tvAge.text = ""
        } else {
            holder.binding.tvAge.text = list[position].age.toString()
        }

        // A videoPrice of "20" appears as "20/分钟".
        holder.binding.tvPrice.text = list[position].videoPrice + "/分钟"
        holder.binding.root.tag = position
        // Restarted every time the cell is bound, also for recycled cells.
        playScaleAnimation(holder.binding.llVideo)
        // Listener taps do nothing until setListener has been called.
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
        // Uses the item's id field, read at the position captured at bind time, as the user id.
        // The self case passes no userid extra.
        holder.binding.vInfoBg.setOnClickListener {
            //如果是自己
            if (list[position].id == UserSession.getUserInfo(context).data.id) {
                context.startActivity(Intent(context, PersonalDetailsActivityCSSJ::class.java).putExtra("isSelfOrOther", "self"))
            } else {
                context.startActivity(
                    Intent(
                        context, PersonalDetailsActivityCSSJ::class.java
                    ).putExtra("userid", list[position].id.toString() + "").putExtra("isSelfOrOther", "other")
                )
            }

        }

    }

    /**
     * Stores the caller's list itself rather than a copy, so getList and appendList work on that
     * same object afterwards.
     */
    fun setList(list: ArrayList<VideoWallBean>) {
        this.list = list
        notifyDataSetChanged()
    }

    /**
     * Adds in place to the current list, which after setList is the caller's own list.
     */
    fun appendList(list: ArrayList<VideoWallBean>) {
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Pulses between 80% and 90% of the view's size around its centre, 500 ms each way and
     * repeating in reverse without end. For example, a 100 px view swings between 80 and 90 px
     * once every second. A null view is skipped.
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


    fun setListener(listener: VideoWallProfileItemListener) {
        this.listener = listener
    }


    inner class VideoWallProfileViewHolder(val binding: MjItemVideoTtShortInfoBinding) : RecyclerView.ViewHolder(binding.root)

    interface VideoWallProfileItemListener {
        fun onAvatarClick(bean: VideoWallBean)
        fun onVideoClick(bean: VideoWallBean)
    }


}
