/*
 * Lets the user write a short text and pick one image for a new post, and reports each through
 * ImageSelectListener with a kind flag. The text path is direct: submit passes the current content
 * with kind 0. The image path is a chain of callbacks: PictureSelector returns the picked file,
 * the uploader SDK is initialised, Luban compresses the file, and the uploaded URL is passed on
 * with kind 1. The host's loading indicator is shown once an image is picked and hidden on init
 * failure, upload success or upload failure.
 */
package com.torteren.secondmoveliveproject.dialog.circle

import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.databinding.PublishDynamicBinding
import com.torteren.secondmoveliveproject.dialog.DialogUtils
import com.torteren.secondmoveliveproject.utils.ImageSelector
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.callback.InitCallback
import com.upload.image.oss.core.ImageUploader
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File

class PublishDynamicDialog(act: BaseActivityNew) {
    val activity: BaseActivityNew
    val binding: PublishDynamicBinding
    val dialog: Dialog
    private var listener: PublishDynamicDialog.ImageSelectListener? = null

    /**
     * Carries the picked file path from onResult to the init callback, which reads it only when
     * init succeeds.
     */
    private var imagePath = ""

    interface ImageSelectListener {
        /** kind: 0 文字内容，1 图片地址 */
        fun onSelected(value: String, kind: Int)
    }

    /**
     * Passing null silences both text and image results. The dialog never dismisses itself on
     * submit or upload.
     */
    fun setListener(l: ImageSelectListener?) { listener = l }

    init {
        activity = act
        binding = PublishDynamicBinding.inflate(activity.layoutInflater)
        dialog = DialogUtils.createDialog(binding.root)

        binding.tvSubmit.setOnClickListener { submit(it) }

        binding.ivSelectImage.setOnClickListener { selectImage(it) }

        binding.etContent.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Blank text, even text made only of spaces, shows 0. Otherwise the raw length is
                // shown, spaces included: " a" shows 2/100. The 100 is only displayed, not
                // enforced here.
                if(s.isNullOrBlank()) binding.tvCount.text = "0/100"
                else binding.tvCount.text = "${s!!.length}/100"
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    private fun submit(view: View) {
        // Sends the untrimmed text, which may be empty, and leaves the dialog open.
        listener?.onSelected(binding.etContent.text.toString(), 0)
    }

    private fun selectImage(view: View) {
        val imageEngine = ImageSelector.createImageEngine()
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(imageEngine)
                .setMaxSelectNum(1)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onCancel() {

                    }

                    override fun onResult(result: ArrayList<LocalMedia>) {
                        activity.showLoading()
                        // With at most one selection allowed, only the first entry is used, and
                        // its realPath is what gets compressed and uploaded.
                        imagePath = result[0].realPath
                        initUploaderSdk()
                    }
                })
    }

    /**
     * 初始化上传服务，成功后压缩并上传图片
     */
    private fun initUploaderSdk(){
        // Init runs again on every pick. Only success starts compression, and failure just hides
        // the loading indicator with no message.
        ImageUploader.getInstance().init(object : InitCallback() {
            override fun initSucess() {
                super.initSucess()
                compressAndUpload(imagePath)
            }

            override fun initFail() {
                super.initFail()
                activity.hideLoading()
            }
        })
    }

    private fun compressAndUpload(path: String) {
        // Files below the ignoreBy size are not compressed. A compression error falls back to
        // uploading the original path, so both outcomes reach uploadImage.
        Luban.with(activity).load(File(path)).ignoreBy(200).setCompressListener(object : OnCompressListener{
            override fun onStart() {
                Log.e("zq","开始压缩")
            }

            override fun onSuccess(file: File) {
                Log.e("zq","压缩成功，压缩后图片位置:${file.path}"+"压缩后图片大小:${file.length() / 1024}KB")
                uploadImage(file.absolutePath)
            }

            override fun onError(e: Throwable) {
                Log.e("zq","压缩失败,原图上传")
                uploadImage(path)
            }
        }).launch()
    }

    /**
     * 上传某张图片
     */
    private fun uploadImage(path:String) {
        // Both success and failure hide the loading indicator. Success hands the URL to the
        // listener with kind 1, and failure shows a toast.
        ImageUploader.getInstance().upload("image/",path,object : ImageUploader.ImageUploadCallback{
            override fun progress(progress: Int) {
                println("-----> $progress")
            }

            override fun success(url: String) {
                println("-----> $url")
                activity.hideLoading()
                listener?.onSelected(url, 1)
            }

            override fun failure() {
                println("-----> failure")
                activity.hideLoading()
                ToastUtils.showToast("上传失败")
            }
        })
    }



}
