/*
 * Fills a cancelable dialog with one gift's logo, its price in diamonds and an invitation line
 * built from the gift name. The dialog has no buttons of its own.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Activity
import com.torteren.secondmoveliveproject.bean.IMGifsListDataBean
import com.torteren.secondmoveliveproject.databinding.GiftDialogBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader

class GiftDialog(
    act: Activity,
    giftBean: IMGifsListDataBean.DataBean.GiftListBean,
) {
    val binding = GiftDialogBinding.inflate(act.layoutInflater)
    val dialog = DialogUtils.createDialog(act, binding.root, true)

    init {
        binding.tvPrice.text = "${giftBean.goldmoney}钻石"
        binding.tvContent.text = "送${giftBean.giftname}，成为TA的陪伴对象"
        ImageLoader.loadImage(giftBean.picture, binding.ivLogo)
    }
}
