/*
 * Binds circle posts from list into rows. The like, more and buy buttons go to the one
 * CircleDynamicActionListener, while a tap on the row starts CircleDynamicDetailActivity directly.
 * The liked look comes from action, the buy button from isMoney and isBuy, and the share button
 * from the adapter-wide shareEnabled. Listener calls pass holder.adapterPosition read at tap time,
 * so the caller can update list at that index and notify.
 */
package com.torteren.secondmoveliveproject.adapter.circle

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.activity.circle.CircleDynamicDetailActivity
import com.torteren.secondmoveliveproject.bean.circle.CircleDynamicBean
import com.torteren.secondmoveliveproject.databinding.ItemCircleDynamicBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader

/**
 * A circle's posts: author, text and like count. Tapping the like count likes or unlikes, the more
 * button opens the owner's menu, a paid post not bought yet shows a buy button, and the row opens
 * the post's page.
 */
class CircleDynamicAdapter(private val activity: Activity) : RecyclerView.Adapter<CircleDynamicAdapter.Holder>() {

    var list: ArrayList<CircleDynamicBean> = ArrayList()

    private var listener: CircleDynamicActionListener? = null
    private var shareEnabled = false

    fun setActionListener(listener: CircleDynamicActionListener) {
        this.listener = listener
    }

    /**
     * Does the same as setActionListener: both overwrite the one listener field.
     */
    fun setOnActionListener(listener: CircleDynamicActionListener) {
        this.listener = listener
    }

    fun getDataList(): MutableList<CircleDynamicBean> = list

    /**
     * Swaps in the caller's list by reference and does not notify.
     */
    fun setDataList(list: ArrayList<CircleDynamicBean>) {
        this.list = list
    }

    /** Whether the share button shows. */
    fun setShareEnabled(enabled: Boolean) {
        // Every bind reads shareEnabled, so all rows are rebound.
        shareEnabled = enabled
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(ItemCircleDynamicBinding.inflate(LayoutInflater.from(activity), parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        ImageLoader.loadAvatar(bean.headImage, holder.binding.ivAvatar)
        holder.binding.tvNick.text = bean.nick
        holder.binding.tvContent.text = bean.content
        holder.binding.tvLikeCount.text = bean.laudCount.toString()
        // The selected state gives the liked look, and only action == 1 counts as liked.
        holder.binding.tvLikeCount.isSelected = bean.action == 1
        holder.binding.ivShare.visibility = if (shareEnabled) View.VISIBLE else View.GONE
        // Shows only when isMoney is 1 and isBuy is anything but 1. For example, isMoney 1 with
        // isBuy 0 shows it, and isMoney 0 hides it whatever isBuy is.
        holder.binding.tvBuy.visibility = if (bean.isMoney == 1 && bean.isBuy != 1) View.VISIBLE else View.GONE
        holder.binding.tvLikeCount.setOnClickListener {
            // Reports the opposite of the current state: action 1 sends false, and any other
            // action sends true. The adapter leaves the bean unchanged; the listener updates it
            // and notifies.
            listener?.onLikeClick(holder.adapterPosition, bean.action != 1)
        }
        holder.binding.ivMore.setOnClickListener {
            listener?.onMoreClick(holder.adapterPosition, bean)
        }
        holder.binding.tvBuy.setOnClickListener {
            listener?.onDynamicClick(holder.adapterPosition, bean)
        }
        holder.binding.root.setOnClickListener {
            // Passes the bean under "dynamic_data", the tap-time position under "dynamic_position"
            // and the share flag under "dynamic_share".
            activity.startActivity(Intent(activity, CircleDynamicDetailActivity::class.java).putExtra("dynamic_data", bean)
                .putExtra("dynamic_position", holder.adapterPosition).putExtra("dynamic_share", shareEnabled))
        }
    }

    override fun getItemCount(): Int = list.size

    class Holder(val binding: ItemCircleDynamicBinding) : RecyclerView.ViewHolder(binding.root)

    interface CircleDynamicActionListener {
        /** like is true to like, false to take the like back. */
        fun onLikeClick(position: Int, like: Boolean)

        fun onMoreClick(position: Int, dynamicBean: CircleDynamicBean)

        /** The buy button of a paid post. */
        fun onDynamicClick(position: Int, bean: CircleDynamicBean) {}

        fun onItemClick(position: Int, bean: CircleDynamicBean) {}
    }
}
