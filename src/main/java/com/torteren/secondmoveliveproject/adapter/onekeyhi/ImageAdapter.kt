/*
 * Specializes OneKeyOptionAdapter for image greetings. show hides the text view and loads
 * bean.content as an image into ivImage.
 */
package com.torteren.secondmoveliveproject.adapter.onekeyhi

import android.view.View
import com.torteren.secondmoveliveproject.bean.onekeyHi.OneKeyHiBean
import com.torteren.secondmoveliveproject.databinding.ItemOneKeyOptionBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader

/** Image greetings to choose from. */
class ImageAdapter(isGroupSet: Boolean) : OneKeyOptionAdapter(isGroupSet) {

    override fun show(binding: ItemOneKeyOptionBinding, bean: OneKeyHiBean) {
        // Hidden so the shared row layout shows only the picture.
        binding.tvContent.visibility = View.GONE
        ImageLoader.loadImage(bean.content, binding.ivImage)
    }
}
