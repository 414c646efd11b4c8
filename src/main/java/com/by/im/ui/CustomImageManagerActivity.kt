package com.by.im.ui

import android.os.Bundle
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.utils.ImageSelector
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.viewmodel.ChatViewModel

/**
 * Where the user adds chat images of their own; opened from the image panel's add tile. The picked
 * image is uploaded and sent with updateImage; the panel shows it, under review, on its next load.
 */
class CustomImageManagerActivity : BaseActivityNew() {
    private val vm = ChatViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vm.getUpdateData().observe(this) { result ->
            hideLoading()
            if (result.code == 0) finish() else ToastUtils.show(result.msg)
        }
        ImageSelector.pickAndUpload(this) { url -> vm.updateImage(getLoginUser().id, url) }
    }
}
