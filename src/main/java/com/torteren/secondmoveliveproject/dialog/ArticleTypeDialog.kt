/*
 * Shows a list of article types in a dialog and reports the one the user taps. The caller fills
 * the list with setData, sets listener and shows the exposed dialog. The inner adapter reads the
 * outer list on each bind, so a tap passes that row's bean to the listener and then dismisses the
 * dialog.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.ArticleTypeBean
import com.torteren.secondmoveliveproject.databinding.ChoiceItemBinding
import com.torteren.secondmoveliveproject.databinding.DialogArticleTypeBinding

class ArticleTypeDialog(act:Activity) {

    val activity:Activity
    val binding: DialogArticleTypeBinding
    val dialog:Dialog
    private val adapter = ArticleTypeAdapter()
    /**
     * The adapter reads this list for its count and its rows; replace it through setData so the
     * adapter is told to redraw.
     */
    var list:ArrayList<ArticleTypeBean> = ArrayList()
    /**
     * Optional; with no listener, a tap still closes the dialog but reports nothing.
     */
    var listener : OnArticleTypeSelectedListener ?= null
    init{
        activity=act
        binding = DialogArticleTypeBinding.inflate(activity.layoutInflater)
        dialog = DialogUtils.createSimpleDialog(binding.root)
        binding.tvCancel.setOnClickListener(this::dismissDialog)
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.adapter=adapter
    }

    private fun dismissDialog(v: View) {
        dialog.dismiss()
    }

    fun setData(list:ArrayList<ArticleTypeBean>){
        // Keeps a reference to the given list instead of copying it, then refreshes every row.
        this.list=list
        adapter.notifyDataSetChanged()
    }

    interface OnArticleTypeSelectedListener{
        fun onArticleTypeSelected(articleType: ArticleTypeBean)
    }

    inner class ArticleTypeAdapter : RecyclerView.Adapter<ArticleTypeViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleTypeViewHolder {
            val binding = ChoiceItemBinding.inflate(LayoutInflater.from(activity), parent, false)
            return ArticleTypeViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ArticleTypeViewHolder, position: Int) {
            // The click handler captures the bound position, so tapping the row bound at position
            // 2 reports list[2].
            holder.binding.root.setOnClickListener { v -> onItemClick(position, v) }
            holder.binding.tvTitle.text = list[position].articleType
        }

        private fun onItemClick(position: Int, v: View) {
            listener?.onArticleTypeSelected(list[position])
            dialog.dismiss()
        }

        override fun getItemCount(): Int {
            return list.size
        }
    }

    inner class ArticleTypeViewHolder(val binding: ChoiceItemBinding) : RecyclerView.ViewHolder(binding.root)
}
