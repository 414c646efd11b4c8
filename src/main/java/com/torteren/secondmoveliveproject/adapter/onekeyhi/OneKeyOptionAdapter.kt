package com.torteren.secondmoveliveproject.adapter.onekeyhi

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.bean.onekeyHi.OneKeyHiBean
import com.torteren.secondmoveliveproject.databinding.ItemOneKeyOptionBinding

/**
 * Greetings to choose from when a combo is built. With isGroupSet true a tap selects the row and a
 * second tap clears it; selectedPosition is -1 when nothing is selected.
 */
abstract class OneKeyOptionAdapter(val isGroupSet: Boolean) : RecyclerView.Adapter<OneKeyOptionAdapter.Holder>() {

    val list = ArrayList<OneKeyHiBean>()

    var selectedPosition = -1
        private set

    /** Shows the greeting's content in the row. */
    abstract fun show(binding: ItemOneKeyOptionBinding, bean: OneKeyHiBean)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemOneKeyOptionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val binding = holder.binding
        show(binding, list[position])
        binding.ivSelect.visibility = if (isGroupSet) View.VISIBLE else View.GONE
        binding.ivSelect.setImageResource(if (selectedPosition == position) R.drawable.ic_one_key_group_set_select else R.drawable.ic_one_key_group_set_noselect)
        binding.root.setOnClickListener {
            if (isGroupSet) {
                selectedPosition = if (selectedPosition == position) -1 else position
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount() = list.size

    class Holder(val binding: ItemOneKeyOptionBinding) : RecyclerView.ViewHolder(binding.root)
}
