/*
 * Binds circle comments from dataList into rows. Like and reply taps go to the one
 * CommentAdapterListener, with the tap-time adapter position and the bound bean. A comment with a
 * replyNick shows both nicks in its header, and a comment with an image shows the image view.
 */
package com.torteren.secondmoveliveproject.adapter.circle

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.circle.CircleCommentBean
import com.torteren.secondmoveliveproject.databinding.ItemCircleCommentBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader

/**
 * A circle post's comments: text or one image, with a like count (highlighted when liked) and a
 * reply button. userId is the viewer, role the viewer's role in the circle.
 */
class CommentAdapter(private val activity: Activity, private val userId: String) : RecyclerView.Adapter<CommentAdapter.Holder>() {

    val dataList: MutableList<CircleCommentBean> = ArrayList()
    private var role: Int = 0
    private var listener: CommentAdapterListener? = null

    interface CommentAdapterListener {
        fun onLikeClick(position: Int, commentBean: CircleCommentBean)
        fun onReplyClick(position: Int, circleCommentBean: CircleCommentBean)
    }

    fun setListener(listener: CommentAdapterListener) {
        this.listener = listener
    }

    /**
     * Only stores the role; rows are not rebound by this call.
     */
    fun setRole(role: Int) {
        this.role = role
    }

    /**
     * A null list leaves the adapter empty; otherwise the entries are copied in. No notify happens
     * here.
     */
    fun setNewData(list: ArrayList<CircleCommentBean>?) {
        dataList.clear()
        list?.let { dataList.addAll(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(ItemCircleCommentBinding.inflate(LayoutInflater.from(activity), parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = dataList[position]
        ImageLoader.loadAvatar(bean.headImage, holder.binding.ivAvatar)
        // A null or blank replyNick shows nick alone. Otherwise the header is nick, then the
        // literal separator, then replyNick.
        holder.binding.tvNick.text = if (bean.replyNick.isNullOrBlank()) bean.nick else "${bean.nick} 回复 ${bean.replyNick}"
        holder.binding.tvContent.text = bean.content
        // Visibility is set on every bind, so a recycled row that showed an image hides it for a
        // comment that has none.
        holder.binding.ivImage.visibility = if (bean.image.isNullOrBlank()) View.GONE else View.VISIBLE
        ImageLoader.loadImage(bean.image, holder.binding.ivImage)
        holder.binding.tvLikeCount.text = bean.laudCount.toString()
        holder.binding.tvLikeCount.isSelected = bean.action == 1
        // The bean is passed unchanged. The listener must update laudCount and action, then
        // notify, for the count and highlight to change.
        holder.binding.tvLikeCount.setOnClickListener { listener?.onLikeClick(holder.adapterPosition, bean) }
        holder.binding.tvReply.setOnClickListener { listener?.onReplyClick(holder.adapterPosition, bean) }
    }

    override fun getItemCount(): Int = dataList.size

    class Holder(val binding: ItemCircleCommentBinding) : RecyclerView.ViewHolder(binding.root)
}
