/*
 * Binds article comments to rows. A top-level comment (parentId "0") shows its plain content. A
 * reply shows a coloured "回复" prefix followed by the escaped "nick：content". Every row also gets
 * an avatar, nick, like icon, sex icon and an optional grade badge. Like and row taps go to an
 * ArticleCommentListener, while an avatar tap opens PersonalDetailsActivity directly. The
 * constructor's ArrayList is the adapter's only store: setData and appendData change that same
 * object and then redraw every row.
 */
package com.torteren.secondmoveliveproject.adapter

import android.app.Activity
import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity
import com.torteren.secondmoveliveproject.bean.ArticleCommentBean
import com.torteren.secondmoveliveproject.databinding.ItemArticleCommentBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader
import com.torteren.secondmoveliveproject.utils.user.UserSession
import java.util.Locale

/**
 * 文章评论适配器
 */
class ArticleCommentAdapter(private val activity: Activity, val list: ArrayList<ArticleCommentBean>) : RecyclerView.Adapter<ArticleCommentAdapter.ArticleCommentViewHolder>() {
    /**
     * Until setListener is called, or after it is given null, like and row taps do nothing because
     * of the safe calls below.
     */
    private var listener: ArticleCommentListener? = null

    override fun onBindViewHolder(holder: ArticleCommentViewHolder, position: Int) {
        val bean: ArticleCommentBean = list[position]
        // TextUtils.equals is false for a null parentId, so a null parentId is rendered as a
        // reply.
        if (TextUtils.equals(bean.parentId, "0")) {
            holder.binding.tvCommentContent.setText(bean.content)
        } else {
            val speakString: String = "<html><font color='#B952B1'>" + "回复 " + "</font>"
            // Only the prefix is real markup. The nick and content are escaped so user text such
            // as "a<b" appears literally as "a&lt;b" and is not parsed by Html.fromHtml.
            val replyString: String = TextUtils.htmlEncode(String.format("%s：%s", bean.replyNick, bean.content))
            holder.binding.tvCommentContent.setText(Html.fromHtml(speakString + replyString + "</html>"))
        }
        ImageLoader.loadImage(bean.userheads, holder.binding.civDyHeader)
        holder.binding.tvName.setText(bean.nick)
        val ivGrade: ImageView = holder.binding.ivAttr
        val ivSex: ImageView = holder.binding.ivSex
        val ivLike: ImageView = holder.binding.ivArticleLike
        // Any action other than 1, including 0, shows the normal icon.
        if (bean.action == 1) { // 点赞状态：1=赞
            ivLike.setImageResource(R.mipmap.icon_article_like_new)
        } else {
            ivLike.setImageResource(R.mipmap.icon_article_like_normal_new)
        }
        // Only sex 2 picks the woman icon; every other value, 0 included, gets the man icon.
        if (bean.sex == 2) {
            ivSex.setImageResource(R.drawable.ic_article_woman)
        } else {
            ivSex.setImageResource(R.drawable.ic_article_man)
        }
        // isEmpty covers both null and "", so the !! calls below are reached only with a non-empty
        // definition.
        if (TextUtils.isEmpty(bean.definition)) {
            ivGrade.setVisibility(View.GONE)
        } else {
            ivGrade.setVisibility(View.VISIBLE)
            // Both sides are uppercased, so "sado", "DOM" or "Dom" all match. "Sado" and "Dom"
            // share the dom icon, and any other non-empty value gets the sub icon.
            if (TextUtils.equals("Sado".uppercase(Locale.getDefault()), bean.definition!!.uppercase(Locale.getDefault()))) {
                ivGrade.setImageResource(R.drawable.ic_type_dom)
            } else if (TextUtils.equals("Dom".uppercase(Locale.getDefault()), bean.definition!!.uppercase(Locale.getDefault()))) {
                ivGrade.setImageResource(R.drawable.ic_type_dom)
            } else {
                ivGrade.setImageResource(R.drawable.ic_type_sub)
            }
        }
        // Handlers are reattached on each bind because holders are recycled, and they capture the
        // position and bean of this bind.
        holder.binding.ivArticleLike.setOnClickListener { listener?.onLikeClick(position, bean) }
        holder.binding.root.setOnClickListener { listener?.onItemClick(position) }
        // The comment's userId string is compared with the session user's id. "self" is sent only
        // when they are equal, and "other" otherwise.
        holder.binding.civDyHeader.setOnClickListener { activity.startActivity(Intent(activity, PersonalDetailsActivity::class.java).putExtra("userid", bean.userId).putExtra("isSelfOrOther", if (bean.userId != UserSession.getUserInfo(activity).data.id.toString()) "other" else "self")) }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Clearing and refilling keeps the same list object that the caller passed in, then every row
     * is rebound.
     */
    fun setData(data: ArrayList<ArticleCommentBean>) {
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * New items go to the end, but notifyDataSetChanged rebinds every row, not just the appended
     * range.
     */
    fun appendData(data: ArrayList<ArticleCommentBean>) {
        list.addAll(data)
        notifyDataSetChanged()
    }

    fun setListener(listener: ArticleCommentListener?) {
        this.listener = listener
    }

    /**
     * The row is not attached to the parent here, because RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleCommentViewHolder {
        val binding: ItemArticleCommentBinding = ItemArticleCommentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ArticleCommentViewHolder(binding)
    }

    inner class ArticleCommentViewHolder(val binding: ItemArticleCommentBinding) : RecyclerView.ViewHolder(binding.getRoot())

    interface ArticleCommentListener {
        fun onLikeClick(position: Int, bean: ArticleCommentBean)
        fun onItemClick(position: Int)
    }
}
