/*
 * Shows a list of image strings. A null or blank entry renders as an empty placeholder slot, and
 * any other entry renders as an image with a tag view. Clicks go to an
 * ImageListAdapter.TagActionListener set with setListener: the tag view reports its position, and
 * a tap on the row is reported only for empty entries.
 */
package com.torteren.secondmoveliveproject.adapter.circle

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.databinding.TagListItemBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader

class TagListAdapter(
    private val activity: Activity,
    private var list: ArrayList<String>
) : RecyclerView.Adapter<TagListAdapter.TagListHolder>() {

    /**
     * Stays null until setListener is called; every callback goes through ?. so taps before that
     * are dropped.
     */
    private var listener: ImageListAdapter.TagActionListener? = null
    override fun onBindViewHolder(holder: TagListHolder, position: Int) {
        bindHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagListHolder {
        return createHolder(parent, viewType)
    }

    fun getList(): ArrayList<String> = list

    fun createHolder(parent: ViewGroup, viewType: Int): TagListHolder {
        val binding =
            TagListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TagListHolder(binding)
    }

    override fun getItemCount(): Int = list.size

    fun bindHolder(holder: TagListHolder, position: Int) {
        val binding = holder.getBinding()
        
        // 空字符串时显示占位内容
        val item = list[position]
        // isNullOrBlank also matches whitespace-only strings such as " ", which show the
        // placeholder instead of an image.
        if (item.isNullOrBlank()) {
            binding.ivCover.visibility = View.GONE
            binding.emptyHint.visibility = View.VISIBLE
            binding.tagView.visibility = View.GONE
        } else {
            // 非空字符串时显示正常内容
            binding.tagView.visibility = View.VISIBLE
            binding.ivCover.visibility = View.VISIBLE
            binding.emptyHint.visibility = View.GONE
            
            ImageLoader.displayImage(
                list[position],
                binding.ivCover,
                ""
            )
        }

        // tagView is GONE for empty entries, so in practice this fires only for non-empty rows and
        // passes the position captured at bind time.
        binding.tagView.setOnClickListener {
            listener?.onItemViewClick(position)
        }
        // 只有空项才处理整项点击
        binding.root.setOnClickListener {
            val item = list[position]

            if (item.isNullOrBlank()) {
                // 点击空项时回调
                listener?.onEmptyItemClick()
            }
            // 当点击非空字符串时，不执行任何操作
        }
    }

    inner class TagListHolder(private val binding: TagListItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun getBinding(): TagListItemBinding = binding
    }

    fun setListener(listener: ImageListAdapter.TagActionListener) {
        this.listener = listener
    }
}
