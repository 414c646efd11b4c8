package com.torteren.secondmoveliveproject.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row of BaseRecyclerAdapter; getView finds a view of the row by id. */
class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun <T : View> getView(id: Int): T = itemView.findViewById(id)
}
