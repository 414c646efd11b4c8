package com.by.im.ui

import android.os.Bundle
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.utils.ImageSelector
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.callback.InitCallback
import com.torteren.secondmoveliveproject.viewmodel.ChatViewModel
import com.upload.image.oss.core.ImageUploader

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
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(ImageSelector.createImageEngine())
            .setMaxSelectNum(1)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    showLoading()
                    upload(result[0].realPath)
                }

                override fun onCancel() = finish()
            })
    }

    private fun upload(path: String) {
        ImageUploader.getInstance().init(object : InitCallback() {
            override fun initSucess() {
                ImageUploader.getInstance().upload("image/", path, object : ImageUploader.ImageUploadCallback {
                    override fun success(url: String) = vm.updateImage(getLoginUser().id, url)

                    override fun failure() {
                        hideLoading()
                        ToastUtils.show("上传失败")
                    }

                    override fun progress(progress: Int) {}
                })
            }

            override fun initFail() = hideLoading()
        })
    }
}
