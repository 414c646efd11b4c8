/*
 * Shows a grid of image tiles where position 0 is always an add tile, whatever bean sits at index
 * 0. Every later position loads its bean's url and shows a review-state badge. Because
 * getItemCount is list.size, the bean at index 0 only takes up the add tile's slot and is never
 * drawn. The adapter never changes the list itself. Adding, opening and removing are all reported
 * to a CustomImageListener set through setListener.
 */
package com.torteren.secondmoveliveproject.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.bean.CustomImageBean
import com.torteren.secondmoveliveproject.databinding.ItemCustomImageBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader

/**
 * 自定义图片列表适配器
 */
class CustomImageAdapter(private val activity: Activity, val list: ArrayList<CustomImageBean> = ArrayList()) : RecyclerView.Adapter<CustomImageAdapter.CustomImageViewHolder>() {
    /**
     * This stays null until setListener is called, so every handler checks it before calling.
     */
    private var listener: CustomImageListener? = null

    override fun onBindViewHolder(holder: CustomImageViewHolder, position: Int) {
        val binding: ItemCustomImageBinding = holder.binding
        // The add drawable is used for position 0 regardless of list[0]'s url or state.
        if (position == 0) {
            binding.ivImg.setImageResource(R.drawable.haoyou_dongtai_addimage)
            // The badge is hidden explicitly because a recycled holder may still show the badge of
            // an image it bound before.
            binding.tvStatus.setVisibility(View.GONE)
        } else {
            ImageLoader.loadImage(list[position].url, binding.ivImg)
            // Each badge branch sets visibility, text and background together, so a reused tile
            // never mixes the text of one state with the colour of another.
            if (list[position].state == 0) { //审核状态：0审核中；2驳回
                binding.tvStatus.setVisibility(View.VISIBLE)
                binding.tvStatus.setText("审核中")
                binding.tvStatus.setBackgroundResource(R.drawable.shape_image_status_green)
            } else if (list[position].state == 2) {
                binding.tvStatus.setVisibility(View.VISIBLE)
                binding.tvStatus.setText("驳回")
                binding.tvStatus.setBackgroundResource(R.drawable.shape_image_status_red)
            } else {
                // A state that is neither 0 nor 2, such as 1, shows no badge.
                binding.tvStatus.setVisibility(View.GONE)
            }
        }
        // The delete icon reports onRemoveImage with the bean and its position, and this handler
        // is also set on the add tile at position 0.
        binding.ivDelete.setOnClickListener(View.OnClickListener { if (listener != null) listener!!.onRemoveImage(list[position], position) })
        holder.binding.root.setOnClickListener(View.OnClickListener {
            // Tapping the tile itself asks to add at position 0 and calls onImageClicked with the
            // bean everywhere else.
            if (position == 0) {
                if (listener != null) listener!!.onAddImage()
            } else {
                if (listener != null) listener!!.onImageClicked(list[position])
            }
        })
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setListener(listener: CustomImageListener?) {
        this.listener = listener
    }

    /**
     * The tile is inflated detached, leaving RecyclerView to attach it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomImageViewHolder {
        val binding: ItemCustomImageBinding = ItemCustomImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CustomImageViewHolder(binding)
    }

    inner class CustomImageViewHolder(val binding: ItemCustomImageBinding) : RecyclerView.ViewHolder(binding.getRoot())

    interface CustomImageListener {
        fun onAddImage()
        fun onImageClicked(bean: CustomImageBean)
        fun onRemoveImage(bean: CustomImageBean, position: Int)
    }
}
