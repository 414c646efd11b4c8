/*
 * Shows a list of text options in a dialog and reports the one tapped. setData copies the given
 * strings into list and refreshes the inner ChoiceAdapter, which reads that outer list for its
 * count and rows. A row tap calls the OnChoiceSelectedListener, if one is set, and then dismisses
 * the dialog. The cancel button only dismisses.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.databinding.ChoiceDialogBinding
import com.torteren.secondmoveliveproject.databinding.ChoiceItemBinding

class ChoiceDialog(act: Activity) {

    /**
     * Read by the inner adapter on every bind, and only setData replaces it.
     */
    var list: ArrayList<String> = arrayListOf()
        private set

    val activity = act
    val binding = ChoiceDialogBinding.inflate(activity.layoutInflater)
    val dialog = DialogUtils.createDialog(binding.root)
    private val adapter: ChoiceAdapter //适配器

    private var selectedListener: OnChoiceSelectedListener? = null

    init {
        binding.tvCancel.setOnClickListener { dialog.dismiss() }

        adapter = ChoiceAdapter()
        binding.rvChoice.layoutManager = LinearLayoutManager(activity)
        binding.rvChoice.adapter = adapter


    }


    fun getOnChoiceSelectedListener(): OnChoiceSelectedListener? {
        return selectedListener
    }

    // 外部传递数据的方法
    fun setData(list: List<String>) {
        // Stores a copy, so later changes to the caller's list don't reach the adapter unless
        // setData runs again.
        this.list = ArrayList(list)
        adapter.notifyDataSetChanged()
    }

    //选中监听器
    fun setOnChoiceSelectedListener(listener: OnChoiceSelectedListener?) {
        this.selectedListener = listener
    }

    interface OnChoiceSelectedListener {

        fun onChoiceSelected(choice: String)
    }

    inner class ChoiceViewHolder(val binding: ChoiceItemBinding) : RecyclerView.ViewHolder(binding.root)

    inner class ChoiceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItem(holder as ChoiceViewHolder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createItemHolder(parent, viewType)
        }

        fun createItemHolder(parent: ViewGroup, viewType: Int): ChoiceViewHolder {
            val binding = ChoiceItemBinding.inflate(LayoutInflater.from(activity), parent, false)
            return ChoiceViewHolder(binding)
        }

        override fun getItemCount(): Int {
            return list.size
        }

        fun bindItem(holder: ChoiceViewHolder, position: Int) {
            holder.binding.root.setOnClickListener {
                // With no listener set, the tap just closes the dialog.
                selectedListener?.onChoiceSelected(list[position])
                dialog.dismiss()
            }
            holder.binding.tvTitle.text = list[position]
        }

    }

}
