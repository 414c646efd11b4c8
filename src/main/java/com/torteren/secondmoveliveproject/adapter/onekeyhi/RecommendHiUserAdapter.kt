/*
 * Binds each RecommendHiUserBean of the list passed in at construction to one ItemHiUserBinding
 * row, loading pic as the avatar and nick as the name. The list is protected, so a subclass can
 * change it in place.
 */
package com.torteren.secondmoveliveproject.adapter.onekeyhi

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.onekeyHi.RecommendHiUserBean
import com.torteren.secondmoveliveproject.databinding.ItemHiUserBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader

/** Users to greet: avatar and name. */
open class RecommendHiUserAdapter(protected val list: ArrayList<RecommendHiUserBean>) : RecyclerView.Adapter<RecommendHiUserAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemHiUserBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        ImageLoader.loadAvatar(list[position].pic, holder.binding.ivAvatar)
        holder.binding.tvName.text = list[position].nick
    }

    /**
     * The count is read from the list each time it is asked for, so after an in-place change the
     * adapter must be notified before rows match the new size.
     */
    override fun getItemCount() = list.size

    class Holder(val binding: ItemHiUserBinding) : RecyclerView.ViewHolder(binding.root)
}
