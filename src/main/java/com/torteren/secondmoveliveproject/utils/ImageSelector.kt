/*
 * Picks one image with the picture picker and uploads it, handing the uploaded address to a
 * callback; it also hands out the shared Glide engine. The flow runs pickAndUpload, then upload,
 * which first initialises the uploader and only when that succeeds uploads the file under the
 * "image/" prefix. The activity's loading stays shown until a failure hides it; a successful
 * upload does not hide it here.
 */
package com.torteren.secondmoveliveproject.utils

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.utils.callback.InitCallback
import com.upload.image.oss.core.ImageUploader

/**
 * The image engine of the picture picker.
 */
object ImageSelector {

    @JvmStatic
    fun createImageEngine(): ImageEngine = GlideEngine.createGlideEngine()

    /** The same engine, under the name some pickers use. */
    @JvmStatic
    fun createSelector(): ImageEngine = createImageEngine()

    /**
     * Picks one image and uploads it with the loading shown; its address goes to [onUploaded]. A
     * failed upload toasts "上传失败"; a cancelled pick closes [activity].
     */
    fun pickAndUpload(activity: BaseActivityNew, onUploaded: (String) -> Unit) {
        PictureSelector.create(activity)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(createImageEngine())
            .setMaxSelectNum(1)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    activity.showLoading()
                    // At most one item can be selected, so only the first is used; realPath is the
                    // file's path on the device.
                    upload(activity, result[0].realPath, onUploaded)
                }

                override fun onCancel() = activity.finish()
            })
    }

    private fun upload(activity: BaseActivityNew, path: String, onUploaded: (String) -> Unit) {
        ImageUploader.getInstance().init(object : InitCallback() {
            override fun initSucess() {
                ImageUploader.getInstance().upload("image/", path, object : ImageUploader.ImageUploadCallback {
                    override fun success(url: String) = onUploaded(url)

                    override fun failure() {
                        activity.hideLoading()
                        ToastUtils.show("上传失败")
                    }

                    // Upload progress is not shown.
                    override fun progress(progress: Int) {}
                })
            }

            // A failed init hides the loading but shows no toast.
            override fun initFail() = activity.hideLoading()
        })
    }
}
