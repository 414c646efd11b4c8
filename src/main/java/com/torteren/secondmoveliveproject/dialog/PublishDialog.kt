/*
 * Builds a dialog for writing a text post with at most one attachment (a picked image or a
 * recorded voice clip), an optional circle and a sync switch. Picking an image clears any voice
 * clip, and recording clears any image. On save the flow goes through startUpload, which first
 * initializes the shared ImageUploader, then compresses an image with Luban or uploads the voice
 * file directly. ReleaseUploadCallback passes the returned URL to submitPost with type "1" or "2".
 * With no attachment, submitPost runs at once with type "0", and every server reply hides the
 * loading indicator.
 */
package com.torteren.secondmoveliveproject.dialog

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.upload.image.oss.core.ImageUploader
import com.tbruyelle.rxpermissions3.RxPermissions
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.adapter.circle.CircleListAdapter2
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.base.BaseAppLication
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.databinding.ReleaseDialogBinding
import com.torteren.secondmoveliveproject.dialog.circle.CircleListDialog
import com.torteren.secondmoveliveproject.fragment.VoiceRecordFragment
import com.torteren.secondmoveliveproject.utils.ImageLoader
import com.torteren.secondmoveliveproject.utils.ImageSelector
import com.torteren.secondmoveliveproject.utils.LoginChecker
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.callback.InitCallback
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel
import com.torteren.secondmoveliveproject.viewmodel.ListViewModel
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.tencent.RxRetrofitHttp.model.HttpParams
import java.io.File
import java.util.ArrayList
import org.json.JSONException
import org.json.JSONObject
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * The binding and the Dialog are created in property initializers, which run before init, so init
 * can attach listeners to views that already exist.
 */
class PublishDialog(val activity: BaseActivityNew) {

    val binding = ReleaseDialogBinding.inflate(activity.layoutInflater)
    lateinit var listViewModel: ListViewModel

    val dialog: Dialog = DialogUtils.createDialog(binding.root)

    /**
     * Local path of the chosen image; an empty string means no image is attached.
     */
    var imagePath = ""

    /**
     * Sent as the "state" field, "1" when on and "0" when off; it starts on, which is why init
     * shows the sync icon.
     */
    private var syncEnabled = true

    var voicePath = ""

    /**
     * Null until a circle is picked; when set, its id is sent as the "lon" parameter.
     */
    private var selectedCircle: CircleBean? = null
    /**
     * Filled by the circle-list observer and handed to every CircleListDialog opened from the
     * circle row.
     */
    private val circleList = ArrayList<CircleBean>()

    lateinit var circleVM: CircleViewModel

    init {
        if (syncEnabled) binding.ivSync.setImageResource(R.drawable.ic_sm_release_sync)
        com.czt.mp3recorder.Mp3RecorderUtil.init(BaseAppLication.getInstance(), false)
        initViewModels()

        binding.ivImage.setOnClickListener { checkPermissionAndPick() }

        // The recorder opens only when RECORD_AUDIO is granted; a denial does nothing.
        binding.ivVoice.setOnClickListener {
            RxPermissions(activity).request(
                Manifest.permission.RECORD_AUDIO
            ).subscribe {
                if (it) openVoiceRecorder()
            }
        }

        // Checks run in order: login, non-empty content, then an attachment. Either attachment
        // leads to startUpload, which decides which file to send; with neither, a text-only post
        // goes out.
        binding.tvSave.setOnClickListener {
            if (LoginChecker.check()) {
                if (TextUtils.isEmpty(binding.etContent.text.toString())) {
                    ToastUtils.show("请填写发布内容")
                    return@setOnClickListener
                }
                if (!TextUtils.isEmpty(imagePath)) {
                    activity.showLoading("")
                    startUpload()
                    return@setOnClickListener
                }
                if (!TextUtils.isEmpty(voicePath)) {
                    activity.showLoading("")
                    startUpload()
                    return@setOnClickListener
                }
                submitPost("0", "")
            }
        }

        binding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // The counter uses the trimmed text, so "  hi " shows "2/100"; the lambda drops
                // every character whose code is at or below a space.
                val text = s.toString().trim { it <= ' ' }
                if (text.isNotEmpty()) {
                    // The toast fires only when the trimmed length is exactly 100.
                    if (text.length == 100) ToastUtils.show("")
                }
                binding.tvCount.text = "${text.length}/100"
            }
        })

        // The icon and the flag are switched together, so the icon always matches the value sent
        // in "state".
        binding.llSync.setOnClickListener {
            if (syncEnabled) {
                binding.ivSync.setImageResource(R.drawable.ic_sm_release_out_sync)
                syncEnabled = false
            } else {
                binding.ivSync.setImageResource(R.drawable.ic_sm_release_sync)
                syncEnabled = true
            }
        }

        // Each click builds a new list dialog. Choosing a circle stores it, shows its cover and
        // name, and closes that dialog.
        binding.llCircle.setOnClickListener {
            val circleDialog = CircleListDialog(activity, circleList)
            circleDialog.dialog.show()
            circleDialog.setOnItemClickListener(object : CircleListAdapter2.OnItemClickListener {
                override fun onItemClick(circle: CircleBean) {
                    selectedCircle = circle
                    binding.ivCircleCover.visibility = View.VISIBLE
                    binding.tvCircleName.text = circle.minGroupName
                    ImageLoader.loadImage(circle.groupHeads, binding.ivCircleCover)
                    circleDialog.dialog.dismiss()
                }
            })
        }
    }

    private fun initViewModels() {
        circleVM = CircleViewModel()
        listViewModel = ListViewModel()
        // observeForever is not bound to a lifecycle. Each successful emission appends to
        // circleList, so a repeated emission adds its entries again. The circle row is made
        // visible only for a non-empty list.
        listViewModel.getCircleListData().observeForever {
            if (it.code == 0) {
                if (it.data != null && it.data.isNotEmpty()) {
                    circleList.addAll(it.data)
                    binding.llCircle.visibility = View.VISIBLE
                }
            } else {
                ToastUtils.show(it.msg ?: "")
            }
        }
        // A status of 200 continues the same branching as the save button, with an image first,
        // then voice, then text only. Any other status just hides the loading indicator.
        circleVM.getStatusData().observe(activity, {
            if (it.status == 200) {
                if (!TextUtils.isEmpty(imagePath)) {
                    activity.showLoading("")
                    startUpload()
                } else if (!TextUtils.isEmpty(voicePath)) {
                    activity.showLoading("")
                    startUpload()
                } else {
                    submitPost("0", "")
                }
            } else {
                activity.hideLoading()
            }
        })
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE and CAMERA are both already granted. Otherwise
     * it shows an explanation and returns false, so that tap does not open the picker.
     */
    fun requestPermission(): Boolean {
        val writePermission = ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)

        if (writePermission != PackageManager.PERMISSION_GRANTED ||
            cameraPermission != PackageManager.PERMISSION_GRANTED
        ) {
            val titleDialog = TitleContentDialog(activity)
            titleDialog
                .setTitle("存储权限/相机权限使用说明")
                .setContent("理由：为了在使用软件的过程中对图片或视频进行保存/为了方便用户更换头像，发送动态，上传举报图片及聊天过程中发送图片使用")
            titleDialog.alertDialog.show()

            // Confirming closes the explanation and requests permissions with request code 10;
            // both branches make the same call.
            titleDialog.binding.tvConfirm.setOnClickListener {
                titleDialog.alertDialog.dismiss()
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(activity, arrayOf(), 10)
                } else {
                    ActivityCompat.requestPermissions(activity, arrayOf(), 10)
                }
            }
            return false
        }
        return true
    }

    /**
     * The recorder returns a duration and a file path. The path becomes the attachment, and any
     * chosen image is cleared and hidden.
     */
    private fun openVoiceRecorder() {
        val fragment = VoiceRecordFragment.newInstance()
        fragment.show(activity.supportFragmentManager, VoiceRecordFragment::class.java.simpleName)
        fragment.setOnDismissListener { fragment.dismiss() }
        fragment.setOnRecordListener { second, audioPath ->
            println("-----> $audioPath  $second")
            binding.tvVoiceTime.text = second.toString()
            voicePath = audioPath
            binding.llVoice.visibility = View.VISIBLE
            imagePath = ""
            binding.ivImageUpload.visibility = View.GONE
        }
    }

    private fun checkPermissionAndPick() {
        if (requestPermission()) openPicker()
    }

    /**
     * The gallery allows one image, so only result[0] is read. Its realPath replaces any voice
     * clip, and cancelling leaves the current state unchanged.
     */
    private fun openPicker() {
        PictureSelector.create(activity)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(ImageSelector.createImageEngine())
            .setMaxSelectNum(1)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    imagePath = result[0].realPath
                    binding.ivImageUpload.visibility = View.VISIBLE
                    ImageLoader.loadImage(imagePath, binding.ivImageUpload)
                    voicePath = ""
                    binding.llVoice.visibility = View.GONE
                }
                override fun onCancel() {}
            })
    }

    /**
     * The uploader is initialized again on every save. Voice is checked before image in the
     * success callback, and an init failure only hides the loading indicator.
     */
    private fun startUpload() {
        ImageUploader.getInstance().init(object : InitCallback() {
            override fun initSucess() {
                super.initSucess()
                if (!TextUtils.isEmpty(voicePath)) {
                    uploadToServer(voicePath, true)
                } else if (!TextUtils.isEmpty(imagePath)) {
                    compressImage(imagePath)
                }
            }
            override fun initFail() {
                super.initFail()
                activity.hideLoading()
            }
        })
    }

    /**
     * Luban's ignoreBy threshold is in kilobytes, so files of 200 KB or less are left as they are.
     * If compression fails, the original file is uploaded instead.
     */
    private fun compressImage(path: String) {
        Luban.with(activity)
            .load(File(path))
            .ignoreBy(200)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() { Log.e("", "") }
                override fun onSuccess(file: File) {
                    // file.length() / 1024 uses integer division, so the logged size is whole
                    // kilobytes rounded down.
                    Log.e("", "压缩成功，压缩后图片位置:" + file.path + "压缩后图片大小:" + file.length() / 1024 + "")
                    uploadToServer(file.absolutePath, false)
                }
                override fun onError(e: Throwable) {
                    Log.e("", "压缩失败,原图上传")
                    uploadToServer(path, false)
                }
            }).launch()
    }

    /**
     * Voice and image files both upload under the "image/" prefix. The isVoice flag travels in the
     * callback and decides which post type is sent.
     */
    private fun uploadToServer(path: String, isVoice: Boolean) {
        ImageUploader.getInstance().upload(
            "image/",
            path,
            ReleaseUploadCallback(isVoice, this)
        )
    }

    /**
     * type is "0" for text, "1" for image and "2" for voice. image holds the uploaded URL, or an
     * empty string for text-only posts.
     */
    private fun submitPost(type: String, image: String) {
        val params = HttpParams()
        selectedCircle?.let { params.put("lon", it.id.toString()) }
        params.put("message", binding.etContent.text.toString())
        params.put("image", image)
        params.put("type", type)
        params.put("state", if (syncEnabled) "1" else "0")
        EasyHttp.post(BaseNetWorkAllApi.APP_DESTINY_POOL_RELEASE)
            .params(params)
            .accessToken(true)
            .timeStamp(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    activity.hideLoading()
                    Log.i("", "==" + e.message)
                }
                // A reply with code 0 closes the dialog. The server's msg is shown for any reply
                // that parses, and a parse error is only printed, since loading was already
                // hidden.
                override fun onSuccess(t: String?) {
                    activity.hideLoading()
                    Log.i("", "==$t")
                    try {
                        val jsonObject = JSONObject(t)
                        if (jsonObject.getInt("code") == 0) {
                            ToastUtils.show("")
                            dialog.dismiss()
                        }
                        ToastUtils.show(jsonObject.getString("msg"))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * A nested, not inner, class holds an explicit reference to the dialog. Kotlin still lets it
     * call the outer class's private submitPost.
     */
    class ReleaseUploadCallback(
        private val isVoice: Boolean,
        private val releaseDialog: PublishDialog
    ) : ImageUploader.ImageUploadCallback {

        override fun progress(progress: Int) {
            println("-----> $progress")
        }

        override fun success(url: String) {
            println("-----> $url")
            // Post type "2" carries a voice file, "1" an image
            if (isVoice) {
                releaseDialog.submitPost("2", url)
            } else {
                releaseDialog.submitPost("1", url)
            }
        }

        /**
         * On failure the dialog stays open with its paths intact, so saving again retries the
         * whole upload.
         */
        override fun failure() {
            println("-----> failure")
            releaseDialog.activity.hideLoading()
            ToastUtils.show("")
        }
    }
}
