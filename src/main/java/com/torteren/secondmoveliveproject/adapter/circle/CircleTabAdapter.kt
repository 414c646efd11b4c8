/*
 * Shows circles as selectable tabs. Each row gets a title, a cover and a lock icon, and rows with
 * isJoin 1 also get a select icon whose drawable follows selectedPosition. Tapping the select icon
 * records that row and redraws the whole list. Tapping the row opens the join screen for isJoin 1;
 * otherwise it clears the selection and opens the detail screen. setList and setSelectedPosition
 * only store values, so the caller must notify the adapter for a change to appear.
 */
package com.torteren.secondmoveliveproject.adapter.circle

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.activity.circle.CircleDetailActivity
import com.torteren.secondmoveliveproject.activity.circle.CircleJoinActivity
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.databinding.CircleTabItemBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader

class CircleTabAdapter constructor(
    private val activity: Activity,
    private var list: ArrayList<CircleBean> = ArrayList()
) : RecyclerView.Adapter<CircleTabAdapter.CircleTabHolder>() {

    /**
     * -1 means no row is selected; it never matches a real position, so every icon draws the
     * normal image.
     */
    private var selectedPosition = -1


    override fun onBindViewHolder(holder: CircleTabHolder, position: Int) {
        bindHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CircleTabHolder {
        return createHolder(parent, viewType)
    }


    /**
     * Replaces the backing list without calling notify, so the caller must refresh the adapter
     * afterwards.
     */
    fun setList(list: ArrayList<CircleBean>) {
        this.list = list
    }

    fun getList(): ArrayList<CircleBean> = list
    
    fun getSelectedPosition(): Int = selectedPosition
    
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    fun createHolder(parent: ViewGroup, viewType: Int): CircleTabHolder {
        val binding = CircleTabItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return CircleTabHolder(binding)
    }

    override fun getItemCount(): Int = list.size

    fun bindHolder(holder: CircleTabHolder, position: Int) {
        val binding = holder.getBinding()
        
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
        
        // 选择图标：isJoin=1时显示
        if (circleBean.isJoin == 1){
            binding.selectIcon.visibility = View.VISIBLE
        }else{
            binding.selectIcon.visibility = View.GONE
        }
        // The check uses the bound position: with selectedPosition 3, only row 3 gets the selected
        // drawable and every other row gets the normal one.
        if (getSelectedPosition() == position) {
            binding.selectIcon.setImageResource(R.drawable.circle_tab_select)
        } else {
            binding.selectIcon.setImageResource(R.drawable.circle_tab_normal)
        }
        
        // 选择图标点击：记录选中位置并刷新
        binding.selectIcon.setOnClickListener {
            selectedPosition = position
            // A full refresh is used because the previously selected row, whose index is not kept,
            // must also be redrawn with the normal drawable.
            notifyDataSetChanged()
        }

        // 点击事件：按加入状态跳转
        binding.root.setOnClickListener {
            if (list[position].isJoin == 1) {
                activity.startActivity(
                    Intent(activity, CircleJoinActivity::class.java)
                        .putExtra("data", list[position])
                        .putExtra("circle_id", list[position].id.toString())
                )
            } else {
                // 跳转圈子详情前清除选中状态
                selectedPosition = -1
                // The refresh happens before the detail screen opens, so the list shows no
                // selection once that screen is left.
                notifyDataSetChanged()
                activity.startActivity(
                    Intent(activity, CircleDetailActivity::class.java)
                        .putExtra("data", list[position])
                        .putExtra("circle_id", list[position].id.toString())
                )
            }
        }
    }


    inner class CircleTabHolder(private val binding: CircleTabItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun getBinding(): CircleTabItemBinding = binding
    }

}
