package com.torteren.secondmoveliveproject.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list over [list], one row of the layout getLayoutId(viewType) per item, filled by onBind.
 * The list is read as it is when the RecyclerView asks, so it is changed in place.
 */
abstract class BaseRecyclerAdapter(private val context: Context, private val list: List<*>) :
    RecyclerView.Adapter<BaseViewHolder>() {

    abstract fun onBind(viewHolder: BaseViewHolder, realPosition: Int)

    abstract fun getLayoutId(viewType: Int): Int

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BaseViewHolder(LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) = onBind(holder, position)

    override fun getItemCount() = list.size
}
