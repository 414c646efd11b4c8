/*
 * Binds hot posts into cards showing the nick, like count, text, avatar, online dot, like icon and
 * an optional circle label. A media frame's height is set from imageType: square for pictures, 1.3
 * times the width for video, and a short fixed height for voice or no media. The pixel sizes live
 * in adapter fields that HotDynamicViewHolder's init fills from the screen width. Because
 * onCreateViewHolder runs before the first bind, those fields are set by the time they are read.
 * Taps open post details, a profile from the avatar or nick, or the circle detail or join screen
 * depending on isJoin.
 */
package com.torteren.secondmoveliveproject.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.luck.picture.lib.utils.DoubleUtils
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.activity.DynamicDetailsActivity
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity
import com.torteren.secondmoveliveproject.activity.circle.CircleDetailActivity
import com.torteren.secondmoveliveproject.activity.circle.CircleJoinActivity
import com.torteren.secondmoveliveproject.bean.HotDynamicBean
import com.torteren.secondmoveliveproject.databinding.ItemHotDynamicBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader
import com.torteren.secondmoveliveproject.utils.user.UserSession

/**
 * 热门动态适配器
 */
class HotDynamicAdapter(private val activity: Activity, var list: ArrayList<HotDynamicBean.DataBean>) : RecyclerView.Adapter<HotDynamicAdapter.HotDynamicViewHolder>() {

    /**
     * These are pixel sizes written by every holder's init, not by the caller. They start at 0
     * until the first holder is created.
     */
    var squareSize: Int = 0
    var voiceHeight: Int = 0
    var coverHeight: Int = 0
    /**
     * For example, on a 1080px-wide screen where 48dp is 144px, the width is (1080-144)/2 = 468.
     * squareSize is then 468 and videoHeight is (468*1.3).toInt() = 608.
     */
    var itemWidth: Int = 0
    var videoHeight: Int = 0

    override fun onBindViewHolder(holder: HotDynamicViewHolder, position: Int) {
        val bean: HotDynamicBean.DataBean = list[position]
        holder.binding.tvNick.setText(bean.nick.toString())
        holder.binding.tvLikeNum.setText(bean.givenum.toString())
        holder.binding.tvContent.setText(bean.message.toString())
        ImageLoader.loadAvatar(bean.pic, holder.binding.ivAvatar)
        // The online dot shows for onlinestatus 0 or 1, and any other value hides it.
        holder.binding.viewOnline.setVisibility(if (bean.onlinestatus == 0 || bean.onlinestatus == 1) View.VISIBLE else View.GONE)
        // Any dzstate other than 1 shows the unliked icon.
        if (bean.dzstate == 1) { //点赞状态 1=赞
            holder.binding.ivLike.setImageResource(R.drawable.dr_ic_like)
        } else {
            holder.binding.ivLike.setImageResource(R.drawable.dr_ic_like_normal)
        }

        // A null, empty or whitespace-only lat hides the label. The label text comes from lat,
        // while the circle id sent on tap comes from lon.
        if (bean.lat.isNullOrBlank()) {
            holder.binding.tvCircle.setVisibility(View.GONE)
        } else {
            holder.binding.tvCircle.setVisibility(View.VISIBLE)
            holder.binding.tvCircle.setText("小圈：" + bean.lat)
        }

        // Cover, voice bar and play icon are reset before the when so a recycled card doesn't keep
        // the previous post's media views. An imageType outside 0–3 keeps these defaults and
        // whatever frame height the holder last had.
        holder.binding.ivCover.setVisibility(View.VISIBLE)
        holder.binding.llVoice.setVisibility(View.GONE)
        holder.binding.ivPlay.setVisibility(View.GONE)
        when (bean.imageType) {
            1 -> { // 动态图片
                // Only the height of the existing layout params is changed; the width stays as the
                // item layout defines it.
                holder.binding.flMedia.getLayoutParams().height = squareSize
                holder.binding.ivPlay.setVisibility(View.GONE)
                if (bean.imageList.isEmpty()) {
                    holder.binding.ivCover.setVisibility(View.GONE)
                } else {
                    holder.binding.ivCover.setVisibility(View.VISIBLE)
                    // Only the first list entry is shown as the cover. It is cast to String, so
                    // any other element type throws ClassCastException.
                    val imageSign: String = bean.imageList[0] as String
                    ImageLoader.loadCoverImage(imageSign, holder.binding.ivCover, "")
                }
            }

            2 -> { // 动态视频
                holder.binding.flMedia.getLayoutParams().height = videoHeight
                holder.binding.ivPlay.setVisibility(View.VISIBLE)
                // A video with no entries hides the cover but still shows the play icon set above.
                if (bean.imageList.isEmpty()) {
                    holder.binding.ivCover.setVisibility(View.GONE)
                } else {
                    val videoSign: String = bean.imageList[0] as String
                    ImageLoader.loadVideoCover(videoSign, holder.binding.ivCover)
                }
            }

            3 -> { // 动态语音
                holder.binding.flMedia.getLayoutParams().height = voiceHeight
                // The duration is shown with an "s" suffix, so 15 becomes "15s".
                holder.binding.tvVoiceSeconds.setText(bean.seconds.toString() + "s")
                holder.binding.llVoice.setVisibility(View.VISIBLE)
                holder.binding.ivCover.setVisibility(View.GONE)
            }

            // Type 0 gets the voice-height frame with cover, play icon and voice bar all hidden.
            0 -> {
                holder.binding.ivCover.setVisibility(View.GONE)
                holder.binding.flMedia.getLayoutParams().height = voiceHeight
            }
        }
        holder.binding.root.setOnClickListener(View.OnClickListener setOnClickListener@{
            // When DoubleUtils reports a repeat tap too soon after the last one, the handler
            // returns without starting an activity.
            if (DoubleUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // The post id is passed as a string extra under "dongtaiId".
            activity.startActivity(Intent(activity, DynamicDetailsActivity::class.java).putExtra("dongtaiId", bean.id.toString()))
        })
        holder.binding.ivAvatar.setOnClickListener(View.OnClickListener setOnClickListener@{
            if (DoubleUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // The avatar and nick handlers are identical. They send "self" only when the poster's
            // userid string equals the session user's id.
            activity.startActivity(Intent(activity, PersonalDetailsActivity::class.java).putExtra("userid", bean.userid.toString()).putExtra("isSelfOrOther", if (bean.userid.toString() != UserSession.getUserInfo(activity).data.id.toString()) "other" else "self"))
        })
        holder.binding.tvNick.setOnClickListener(View.OnClickListener setOnClickListener@{
            if (DoubleUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            activity.startActivity(Intent(activity, PersonalDetailsActivity::class.java).putExtra("userid", bean.userid.toString()).putExtra("isSelfOrOther", if (bean.userid.toString() != UserSession.getUserInfo(activity).data.id.toString()) "other" else "self"))
        })
        holder.binding.tvCircle.setOnClickListener(View.OnClickListener {
            // isJoin 2 opens the circle detail screen, and any other value opens the join screen.
            // Both receive lon as "circle_id".
            if (bean.isJoin == 2) {
                val intent = Intent(activity, CircleDetailActivity::class.java)
                intent.putExtra("circle_id", bean.lon)
                activity.startActivity(intent)
            } else {
                val intent = Intent(activity, CircleJoinActivity::class.java)
                intent.putExtra("circle_id", bean.lon)
                activity.startActivity(intent)
            }
        })
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotDynamicViewHolder {
        val binding: ItemHotDynamicBinding = ItemHotDynamicBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return HotDynamicViewHolder(binding)
    }

    /**
     * Each created holder recomputes the same sizes, because they depend only on the screen width
     * and fixed dp values.
     */
    inner class HotDynamicViewHolder(val binding: ItemHotDynamicBinding) : RecyclerView.ViewHolder(binding.getRoot()) {
        init {
            coverHeight = SizeUtils.dp2px(106f)
            itemWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(48f)) / 2
            squareSize = itemWidth
            videoHeight = (itemWidth * 1.3).toInt()
            voiceHeight = SizeUtils.dp2px(52f)
        }
    }
}
