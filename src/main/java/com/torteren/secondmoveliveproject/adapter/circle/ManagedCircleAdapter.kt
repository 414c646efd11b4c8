/*
 * Lists the circles the user manages and routes taps. A create entry shows an add button that
 * checks the stored user's isSettled status before opening the create screen or the master
 * authentication screen. Other rows open the detail or join screen. A single update flag, set with
 * setUpdate, shows the update icon on every row and makes every non-create row open the detail
 * screen. The public listener receives true when a detail screen opens and false when the join
 * screen opens. setList and setUpdate only store values, so the caller must notify to redraw.
 */
package com.torteren.secondmoveliveproject.adapter.circle

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.activity.circle.CircleCreateActivity
import com.torteren.secondmoveliveproject.activity.circle.CircleDetailActivity
import com.torteren.secondmoveliveproject.activity.circle.CircleJoinActivity
import com.torteren.secondmoveliveproject.activity.circle.CircleMasterAuthenticationActivity
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.databinding.ManagedCircleItemBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.user.UserSession

class ManagedCircleAdapter(
    private val activity: Activity,
    private var list: ArrayList<CircleBean> = ArrayList()
) : RecyclerView.Adapter<ManagedCircleAdapter.ManagedCircleHolder>() {
    /**
     * Applies to all rows at once rather than per item. It is read at bind time for the icon and
     * again at tap time for navigation, so changing it without a refresh can leave the icon and
     * the navigation out of step.
     */
    private var update = false

    var listener: ManagedCircleListener? = null
    override fun onBindViewHolder(holder: ManagedCircleHolder, position: Int) {
        bindHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ManagedCircleHolder {
        return createHolder(parent, viewType)
    }

    fun setList(list: ArrayList<CircleBean>) {
        this.list = list
    }

    fun getList(): ArrayList<CircleBean> = list

    fun setUpdate(update: Boolean) {
        this.update = update
    }

    fun isUpdate(): Boolean {
        return update
    }

    fun createHolder(parent: ViewGroup, viewType: Int): ManagedCircleHolder {
        val binding = ManagedCircleItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ManagedCircleHolder(binding)
    }

    override fun getItemCount(): Int = list.size

    fun bindHolder(holder: ManagedCircleHolder, position: Int) {
        val binding = holder.getBinding()
        
        // 根据isCreate字段控制按钮显示
        if (list[position].isCreate) {
            // 创建入口：显示添加按钮，隐藏加入标签
            binding.joinTag.visibility = View.GONE
            binding.addButton.visibility = View.VISIBLE
        } else {
            // 普通圈子：显示加入标签，隐藏添加按钮
            binding.joinTag.visibility = View.VISIBLE
            binding.addButton.visibility = View.GONE
        }

        // 根据update字段控制更新图标显示
        if (isUpdate()) {
            binding.updateIcon.visibility = View.VISIBLE
        } else {
            binding.updateIcon.visibility = View.GONE
        }

        // 标题和封面
        val circleBean = list[position]
        binding.tvTitle.text = circleBean.minGroupName
        ImageLoader.loadImage(circleBean.groupHeads, binding.ivCover)

        // 点击事件：按更新模式和加入状态跳转
        binding.root.setOnClickListener {
            if (list[position].isCreate) return@setOnClickListener
            // The update flag takes priority over isJoin: with update true, even an isJoin 1 row
            // opens the detail screen and reports true.
            if (update) {
                // 更新模式：跳转到圈子详情
                activity.startActivity(
                    Intent(activity, CircleDetailActivity::class.java)
                        .putExtra("data", list[position])
                        .putExtra("circle_id", list[position].id.toString())
                )
                listener?.onSelectionChanged(true)
            } else if (list[position].isJoin == 1) {
                // isJoin 为 1：跳转到加入圈子页面
                activity.startActivity(
                    Intent(activity, CircleJoinActivity::class.java)
                        .putExtra("data", list[position])
                        .putExtra("circle_id", list[position].id.toString())
                )
                listener?.onSelectionChanged(false)
            } else {
                // 其他情况：跳转到圈子详情
                activity.startActivity(
                    Intent(activity, CircleDetailActivity::class.java)
                        .putExtra("data", list[position])
                        .putExtra("circle_id", list[position].id.toString())
                )
                listener?.onSelectionChanged(true)
            }
        }

        // 添加按钮点击事件逻辑
        binding.addButton.setOnClickListener {
            // isSettled 0 shows the under-review toast, 1 opens CircleCreateActivity, and 2 or 3
            // open CircleMasterAuthenticationActivity. Any other value does nothing because the
            // when has no else branch. For example, a user with isSettled 3 lands on the
            // authentication screen.
            val userInfo = UserSession.getUserInfo(activity)
            if (userInfo.data.isSettled == 0) {
                ToastUtils.showToast("审核中")
            } else {
                when (userInfo.data.isSettled) {
                    1 -> {
                        activity.startActivity(
                            Intent(
                                activity,
                                CircleCreateActivity::class.java
                            )
                        )
                    }

                    2, 3 -> {
                        activity.startActivity(
                            Intent(
                                activity,
                                CircleMasterAuthenticationActivity::class.java
                            )
                        )
                    }
                }
            }
        }
    }

    inner class ManagedCircleHolder(private val binding: ManagedCircleItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun getBinding(): ManagedCircleItemBinding = binding
    }
    
    /**
     * Called with true after a detail screen opens and false after the join screen opens; create
     * entries and the add button never call it.
     */
    interface ManagedCircleListener {
        fun onSelectionChanged(selected: Boolean)
    }
}
