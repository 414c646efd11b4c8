/*
 * Binds CircleBean items into circle rows and turns taps into navigation. A create entry ignores
 * row taps and opens the create screen only from its button. Type 2 circles open either the group
 * chat through TUICore or the group join screen. Other circles open the join or detail activity.
 * Holders are built in createHolder and filled in bindHolder, both reached through the
 * RecyclerView overrides, and the public list is read again when a tap happens. An optional
 * CircleSelectListener, set with setListener, learns whether a detail screen (true) or a join
 * screen (false) was opened.
 */
package com.torteren.secondmoveliveproject.adapter.circle

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.activity.circle.CircleCreateActivity
import com.torteren.secondmoveliveproject.activity.circle.CircleDetailActivity
import com.torteren.secondmoveliveproject.activity.circle.CircleJoinActivity
import com.torteren.secondmoveliveproject.activity.group.GroupJoinActivity
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.databinding.CircleItemBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader
import com.tencent.qcloud.tuicore.TUICore

class CircleListAdapter constructor(
    private val activity: Activity,
    var list: ArrayList<CircleBean> = ArrayList()
) : RecyclerView.Adapter<CircleListAdapter.CircleListHolder>() {
    /**
     * Stays null until setListener is called; every call goes through ?. so an unset listener just
     * skips the notification.
     */
    private var listener: CircleSelectListener? = null


    override fun onBindViewHolder(holder: CircleListHolder, position: Int) {
        bindHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CircleListHolder {
        return createHolder(parent, viewType)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): CircleListHolder {
        val binding =
            CircleItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CircleListHolder(binding)
    }

    override fun getItemCount(): Int = list.size

    /**
     * Both branches set every visibility they touch, so a recycled holder never keeps the state of
     * the row it showed before.
     */
    fun bindHolder(holder: CircleListHolder, position: Int) {
        val binding = holder.getBinding()
        
        // 根据 isCreate 字段控制显示逻辑
        if (list[position].isCreate) {
            // 创建入口：显示创建按钮，隐藏加入标签
            binding.joinTag.visibility = View.GONE
            // This lockIcon value is replaced further down, where the final rule is GONE when
            // isMoney is 1 or the row is a create entry; for example isCreate false with isMoney 0
            // ends VISIBLE.
            binding.lockIcon.visibility = View.GONE
            binding.createButton.visibility = View.VISIBLE
        } else {
            // 普通圈子：显示加入标签，隐藏创建按钮
            binding.joinTag.visibility = View.VISIBLE
            binding.lockIcon.visibility = View.VISIBLE
            binding.createButton.visibility = View.GONE
        }

        // 标题和封面
        val circleBean = list[position]
        binding.tvTitle.text = circleBean.minGroupName
        ImageLoader.loadImage(circleBean.groupHeads, binding.ivCover)
        
        // 锁定图标：isMoney 不为 1 且不是创建入口时显示
        binding.lockIcon.visibility = if (
            circleBean.isMoney == 1 || circleBean.isCreate 
        ) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // 点击事件：按类型和加入状态跳转
        binding.root.setOnClickListener {
            // Create entries ignore row taps and react only through createButton.
            if (list[position].isCreate) return@setOnClickListener
            // For type 2, isJoin 2 opens the chat directly with chatType 2 and the id as chatId;
            // any other isJoin value opens GroupJoinActivity, keyed by shortId rather than id.
            if (list[position].type == 2){
                if (list[position].isJoin == 2){
                    val bundle = Bundle()
                    bundle.putInt("chatType", 2)
                    bundle.putString("chatId", list[position].id.toString())
                    bundle.putString("chatName", list[position].minGroupName)
                    bundle.putString("faceUrl", list[position].groupHeads)
                    TUICore.startActivity("GroupChatActivity", bundle)
                } else {
                    val intent = Intent(activity, GroupJoinActivity::class.java)
                    intent.putExtra("circle_id", list[position].shortId.toString())
                    activity.startActivity(intent)
                }
            }else{
                // For any other type, isJoin 1 opens the join screen and reports false; every
                // other value, such as 0 or 2, opens the detail screen and reports true. The bean
                // itself is passed as "data", which putExtra only accepts for Serializable or
                // Parcelable types.
                if (list[position].isJoin == 1) {
                    activity.startActivity(
                        Intent(activity, CircleJoinActivity::class.java)
                            .putExtra("data", list[position])
                            .putExtra("circle_id", list[position].id.toString())
                    )
                    listener?.onSelectionChanged(false)
                } else {
                    activity.startActivity(
                        Intent(activity, CircleDetailActivity::class.java)
                            .putExtra("data", list[position])
                            .putExtra("circle_id", list[position].id.toString())
                    )
                    listener?.onSelectionChanged(true)
                }
            }
        }
        // 创建按钮点击事件
        binding.createButton.setOnClickListener {
            // Opens the create page with no extras.
            activity.startActivity(Intent(activity, CircleCreateActivity::class.java))
        }
    }


    /**
     * Keeps the inflated binding so bindHolder can reach the row's views directly.
     */
    inner class CircleListHolder(private val binding: CircleItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun getBinding(): CircleItemBinding = binding
    }

    fun setListener(listener: CircleSelectListener) {
        this.listener = listener
    }
    
    /**
     * Called after a row tap opens a screen: true for the detail screen, false for the join
     * screen. Type 2 rows and create entries never call it.
     */
    interface CircleSelectListener {
        fun onSelectionChanged(selected: Boolean)
    }

}
