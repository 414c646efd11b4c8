/*
 * Shows a single-choice list of tag strings and reports the chosen one. setData swaps in the list
 * and clears the selection. The inner adapter reads list and selectIndex directly, so every bind
 * reflects the current choice. Tapping a row sets selectIndex and redraws all rows. Confirm passes
 * list[selectIndex] to the listener and dismisses, or shows a toast and stays open when nothing is
 * chosen.
 */
package com.torteren.secondmoveliveproject.dialog.circle

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.databinding.TagItemBinding
import com.torteren.secondmoveliveproject.databinding.TagPickerBinding
import com.torteren.secondmoveliveproject.dialog.DialogUtils
import com.torteren.secondmoveliveproject.utils.ToastUtils

class TagPickerDialog(val activity: Activity) {
    
    private val binding = TagPickerBinding.inflate(activity.layoutInflater)
    val dialog = DialogUtils.createDialog(binding.root)
    val adapter = TagAdapter()
    /**
     * Read by the adapter on each bind, and replaced only through setData so the selection reset
     * and refresh happen together.
     */
    var list = ArrayList<String>()
        private set
    /**
     * -1 means no tag chosen; otherwise it is an index into list, so tapping the third row sets 2.
     */
    private var selectIndex = -1
    private var listener: OnTagSelectedListener? = null
    
    init {
        binding.tvCancel.setOnClickListener { onCancelClick(it) }
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.adapter = adapter
        binding.tvConfirm.setOnClickListener { onConfirmClick(it) }
    }
    
    fun setListener(listener: OnTagSelectedListener) {
        this.listener = listener
    }
    
    fun setData(list: ArrayList<String>) {
        this.list = list
        // Reset before the refresh because an index from the old list could point at a different
        // or missing tag in the new one.
        selectIndex = -1
        adapter.notifyDataSetChanged()
    }
    
    inner class TagAdapter : RecyclerView.Adapter<TagViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
            val binding = TagItemBinding.inflate(LayoutInflater.from(activity), parent, false)
            return TagViewHolder(binding)
        }
        
        override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
            // The click listener is set again on every bind, so a recycled row reports the
            // position it was last bound to.
            holder.binding.root.setOnClickListener { onItemClick(position, it) }
            holder.binding.tvTitle.text = list[position]
            
            // Only the selected row gets white text and the filled background. Other rows have
            // their background cleared so a recycled view does not keep an old highlight.
            if (selectIndex == position) {
                holder.binding.tvTitle.setTextColor(activity.resources.getColor(R.color.white))
                holder.binding.tvTitle.setBackgroundResource(R.drawable.circle_shape_btn_323754)
            } else {
                holder.binding.tvTitle.setTextColor(activity.resources.getColor(R.color.circle_text4))
                holder.binding.tvTitle.background = null
            }
        }
        
        override fun getItemCount(): Int = list.size
    }
    
    inner class TagViewHolder(val binding: TagItemBinding) : RecyclerView.ViewHolder(binding.root)
    
    private fun onItemClick(position: Int, v: View) {
        selectIndex = position
        adapter.notifyDataSetChanged()
    }
    
    private fun onCancelClick(v: View) {
        dialog.dismiss()
    }
    
    private fun onConfirmClick(v: View) {
        if (selectIndex == -1) {
            ToastUtils.showToast("请选择标签")
            return
        }
        // With no listener set, the chosen tag is not reported but the dialog still closes.
        listener?.onTagSelected(list[selectIndex])
        dialog.dismiss()
    }
    
    interface OnTagSelectedListener {
        fun onTagSelected(tag: String)
    }
}
