/*
 * Fills a greeting row with text only: content goes in tvContent and the image view is hidden,
 * while selection is handled by OneKeyOptionAdapter.
 */
package com.torteren.secondmoveliveproject.adapter.onekeyhi

import android.view.View
import com.torteren.secondmoveliveproject.bean.onekeyHi.OneKeyHiBean
import com.torteren.secondmoveliveproject.databinding.ItemOneKeyOptionBinding

/** Text greetings to choose from. */
class TextAdapter(isGroupSet: Boolean) : OneKeyOptionAdapter(isGroupSet) {

    override fun show(binding: ItemOneKeyOptionBinding, bean: OneKeyHiBean) {
        binding.tvContent.text = bean.content
        binding.ivImage.visibility = View.GONE
    }
}
