/*
 * Lists the claims of one red packet as padded TextViews made in code, one per DetailBean, each
 * showing the nick, two spaces, the price and 钻.
 */
package com.by.im.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.RedPackInfoBean

/** Who claimed a red packet, one row each: "nick  price钻". */
class RedPackDetailAdapter : RecyclerView.Adapter<RedPackDetailAdapter.Holder>() {
    private val items = ArrayList<RedPackInfoBean.DetailBean>()

    class Holder(val view: TextView) : RecyclerView.ViewHolder(view)

    /**
     * Hands out the backing list itself, so callers fill it in place and then notify the adapter.
     */
    fun getItems(): MutableList<RedPackInfoBean.DetailBean> = items

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = TextView(parent.context)
        view.setPadding(32, 24, 32, 24)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.view.text = "${items[position].nick}  ${items[position].price}钻"
    }

    override fun getItemCount() = items.size
}
