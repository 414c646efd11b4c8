/*
 * Lists one-key greeting entries, showing each one's voice length, send count and reply rate. With
 * isGroupSet false, a tap on an item's select icon goes to the registered OnItemClickListener.
 * With isGroupSet true, the adapter tracks a single selection itself in selectedPosition and
 * redraws the icons. The ViewHolder sets the unselected icon once at creation, and bindItem then
 * sets the actual state on every bind.
 */
package com.torteren.secondmoveliveproject.adapter.onekeyhi

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.bean.onekeyHi.OneKeyHiBean
import com.torteren.secondmoveliveproject.databinding.OneKeyHiItemBinding

class OneKeyHiAdapter(
    val isGroupSet: Boolean = false,
    val list: ArrayList<OneKeyHiBean> = arrayListOf()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var itemClickListener: OnItemClickListener? = null

    /**
     * Index of the selected row in group-set mode, or -1 for none. Only the icon click changes it,
     * so callers can read it but not set it.
     */
    var selectedPosition = -1
        private set


    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.itemClickListener = listener
    }

    interface OnItemClickListener {
        fun onItemSelected(item: OneKeyHiBean, position: Int)
    }


    inner class OneKeyHiViewHolder(val binding: OneKeyHiItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            if (isGroupSet) {
                binding.ivSelect.setImageResource(R.drawable.ic_one_key_group_set_noselect)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as OneKeyHiViewHolder, position)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): OneKeyHiViewHolder {
        val binding = OneKeyHiItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OneKeyHiViewHolder(binding)
    }

    override fun getItemCount() = list.size

    fun bindItem(holder: OneKeyHiViewHolder, position: Int) {
        val binding = holder.binding
        binding.tvVoiceTime.text = "${list[position].voiceSize}s"
        binding.tvSendCount.text = "发送次数：${list[position].oneChatSendNum}"
        // The reply rate is the reply count divided by the send count as a float, times 100, then
        // truncated. For example, 3 replies from 8 sends gives 37.5 and shows 37%.
        binding.tvReplyRate.text = "回复率：${(list[position].oneChatReplyNum * 1.0f / list[position].oneChatSendNum * 100).toInt()}%"
        binding.ivSelect.setOnClickListener {
            if (isGroupSet) {
                // Tapping the selected row again clears the selection, and tapping another row
                // moves it. The full refresh redraws the previously selected row's icon as
                // unselected.
                selectedPosition = if (selectedPosition == position) -1 else position
                notifyDataSetChanged()
            } else {
                itemClickListener?.onItemSelected(list[position], position)
            }

        }

        if (isGroupSet) {
            if (selectedPosition == position) binding.ivSelect.setImageResource(R.drawable.ic_one_key_group_set_select)
            else binding.ivSelect.setImageResource(R.drawable.ic_one_key_group_set_noselect)
        }

        // Both branches set visibility because recycled holders keep their last state. The status
        // view is hidden only when oneChatstate is 1.
        if (list[position].oneChatstate == 1) {
            binding.statusView.visibility = View.GONE
        } else {
            binding.statusView.visibility = View.VISIBLE
        }
    }


}
