/*
 * Builds a modal form for publishing a post made of text plus at most one image or one voice clip,
 * an optional circle and a sync flag, and posts it to the release endpoint. On save it checks
 * login and content, then either posts text at once or initializes the uploader, uploads the
 * attachment (images are compressed first) and lets ImageUploadCallback post the returned URL.
 * imagePath and voicePath are shared state: the image picker clears voicePath and the recorder
 * clears imagePath. Construction also loads the user's circle list, which fills the circle
 * chooser.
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
import androidx.lifecycle.Observer

import com.luck.picture.lib.entity.LocalMedia
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.adapter.circle.CircleListAdapter2
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.base.BaseAppLication
import com.torteren.secondmoveliveproject.bean.BaseObjectBean
import com.torteren.secondmoveliveproject.bean.WrapperBean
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
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils

import java.io.File
import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Constructing an instance inflates the layout, creates the dialog and wires every listener;
 * callers then show `dialog` themselves.
 */
class CirclePublishDialog(val activity: BaseActivityNew) {

    /**
     * Declared before the init block, so binding and dialog already exist when the init block
     * runs, because Kotlin runs property initializers and init blocks in textual order.
     */
    val binding: ReleaseDialogBinding = ReleaseDialogBinding.inflate(activity.layoutInflater)
    val dialog: Dialog = DialogUtils.createDialog(binding.root)

    /**
     * Both view models are assigned in initObservers, which runs from the init block, so they are
     * set before any outside caller can reach them.
     */
    lateinit var circleViewModel: CircleViewModel
    lateinit var dataViewModel: ListViewModel

    /**
     * Appended to on each successful circle-list load and handed to CircleListDialog as its item
     * source.
     */
    private val circleList = arrayListOf<CircleBean>()

    /**
     * Null means no circle was chosen, and sendRelease then omits the "lon" parameter.
     */
    private var selectedCircle: CircleBean? = null

    /**
     * Sent as "state": "1" when true, "0" when false.
     */
    private var syncEnabled: Boolean = true
    /**
     * An empty string means no attachment of that kind; onSaveClick and uploadAndPublish branch on
     * emptiness.
     */
    var imagePath: String = ""
    var voicePath: String = ""
    /**
     * Called only after the server answers with code 0.
     */
    var listener: PublishListener? = null
        private set

    interface PublishListener {
        fun onPublished()
    }

    fun setContent(text: String) {
        binding.etContent.setText(text)
    }

    fun setContentHint(text: String) {
        binding.etContent.hint = text
    }

    fun setOnPublishListener(listener: PublishListener?) {
        this.listener = listener
    }

    init {
        // Back presses and outside taps do not close the form; in this code it is dismissed only
        // after a successful publish.
        dialog.setCancelable(false)

        // syncEnabled is still at its initial true here, so the icon starts in the synced state.
        if (syncEnabled)
            binding.ivSync.setImageResource(R.drawable.ic_sm_release_sync)

        com.czt.mp3recorder.Mp3RecorderUtil.init(BaseAppLication.getInstance(), false)

        initObservers()

        binding.ivImage.setOnClickListener { pickImage() }
        // Recording opens only when RECORD_AUDIO is granted; a denial does nothing.
        binding.ivVoice.setOnClickListener {
            com.tbruyelle.rxpermissions3.RxPermissions(this.activity)
                .request(Manifest.permission.RECORD_AUDIO)
                .subscribe { isAllGranted -> if (isAllGranted) openRecorder() }
        }
        binding.tvSave.setOnClickListener { onSaveClick() }
        binding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(charSequence: CharSequence, p1: Int, p2: Int, p3: Int) {}

            // The counter counts text trimmed of characters up to space, so "  hi " shows "2/100";
            // reaching exactly 100 trimmed characters also triggers a toast.
            override fun afterTextChanged(editable: Editable) {
                val result = editable.toString().trim { it <= ' ' }
                if (result.isNotEmpty()) {
                    if (result.length == 100) ToastUtils.show("")
                }
                binding.tvCount.text = "${result.length}/100"
            }
        })

        // Flag and icon change together, so the icon always matches the "state" value sendRelease
        // will send.
        binding.llSync.setOnClickListener {
            syncEnabled = if (syncEnabled) {
                binding.ivSync.setImageResource(R.drawable.ic_sm_release_out_sync)
                false
            } else {
                binding.ivSync.setImageResource(R.drawable.ic_sm_release_sync)
                true
            }
        }

        // Opens a chooser over circleList; picking an item stores it through applyCircle, shows
        // its name and cover, and dismisses the chooser.
        binding.llCircle.setOnClickListener {
            CircleListDialog(activity, circleList).apply {
                dialog.show()
                setOnItemClickListener(object : CircleListAdapter2.OnItemClickListener {
                    override fun onItemClick(circleBean: CircleBean) {
                        this@CirclePublishDialog.applyCircle(circleBean)
                        binding.ivCircleCover.visibility = View.VISIBLE
                        binding.tvCircleName.text = circleBean.minGroupName
                        ImageLoader.instance.load(circleBean.groupHeads, binding.ivCircleCover)
                        dialog.dismiss()
                    }
                })
            }
        }
    }

    private fun applyCircle(circleBean: CircleBean) {
        selectedCircle = circleBean
    }

    /**
     * A logged-out user gets a silent return. The emptiness check uses the untrimmed text, so
     * whitespace-only content passes.
     */
    private fun onSaveClick() {
        if (!LoginChecker.isLogin()) return

        if (TextUtils.isEmpty(binding.etContent.text.toString())) {
            ToastUtils.show("请填写发布内容")
            return
        }

        when {
            // The image branch is tested first, but both attachment branches take the same path;
            // uploadAndPublish decides which file to upload.
            !TextUtils.isEmpty(imagePath) -> {
                activity.showLoading("")
                uploadAndPublish()
            }
            !TextUtils.isEmpty(voicePath) -> {
                activity.showLoading("")
                uploadAndPublish()
            }
            else -> sendRelease("0", "")
        }
    }

    /**
     * publishStatusData is observed with observeForever, so it is not tied to the activity
     * lifecycle, while the circle list is observed with the activity as owner. loadCircleList is
     * called last so its result reaches an observer that is already attached.
     */
    private fun initObservers() {
        circleViewModel = CircleViewModel()
        dataViewModel = ListViewModel()
        dataViewModel.publishStatusData.observeForever(object : Observer<BaseObjectBean> {
            override fun onChanged(t: BaseObjectBean) {
                onStatusChanged(t)
            }
        })
        circleViewModel.myCircleListData.observe(this.activity, object : Observer<WrapperBean> {
            override fun onChanged(t: WrapperBean) {
                onCircleListLoaded(t)
            }
        })
        circleViewModel.loadCircleList()
    }


    /**
     * A status of 200 repeats the same branching as a save click; any other status only hides the
     * loading indicator.
     */
    private fun onStatusChanged(bean: BaseObjectBean) {
        if (bean.status == 200) {
            when {
                !TextUtils.isEmpty(imagePath) -> {
                    activity.showLoading("")
                    uploadAndPublish()
                }
                !TextUtils.isEmpty(voicePath) -> {
                    activity.showLoading("")
                    uploadAndPublish()
                }
                else -> sendRelease("0", "")
            }
        } else {
            activity.hideLoading()
        }
    }

    /**
     * Code 0 with a non-empty list appends the circles and reveals the circle row; an empty list
     * leaves the row as it was. A non-zero code shows the server message.
     */
    private fun onCircleListLoaded(bean: WrapperBean) {
        if (bean.code == 0) {
            bean.data?.let {
                if ((it as Collection<*>).isNotEmpty()) {
                    circleList.addAll(it as Collection<CircleBean>)
                    binding.llCircle.visibility = View.VISIBLE
                }
            }
        } else {
            ToastUtils.show(bean.msg ?: "")
        }
    }

    /**
     * Returns true only when storage and camera are both granted. Otherwise it shows an
     * explanation dialog whose confirm button requests both permissions with request code 10, and
     * it returns false, so pickImage opens nothing on that tap; the user taps again once
     * permission is granted.
     */
    fun requestPermission(): Boolean {
        if (ContextCompat.checkSelfPermission(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this.activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true
        } else {
            val dialog = TitleContentDialog(this.activity)
            dialog
                .setTitle("存储权限/相机权限使用说明")
                .setContent("理由：为了在使用软件的过程中对图片或视频进行保存/为了方便用户更换头像，发送动态，上传举报图片及聊天过程中发送图片使用")
            dialog.alertDialog.show()
            dialog.binding.tvConfirm.setOnClickListener {
                dialog.alertDialog.dismiss()
                if (ActivityCompat.shouldShowRequestPermissionRationale(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(this.activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), 10)
                } else {
                    ActivityCompat.requestPermissions(this.activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), 10)
                }
            }
        }
        return false
    }

    private fun pickImage() {
        if (requestPermission()) openImagePicker()
    }

    /**
     * Limited to one image, so onResult reads only result[0]; choosing an image drops any recorded
     * voice and hides the voice row.
     */
    private fun openImagePicker() {
        com.luck.picture.lib.basic.PictureSelector.create(activity)
            .openGallery(com.luck.picture.lib.config.SelectMimeType.ofImage())
            .setImageEngine(ImageSelector.createSelector())
            .setMaxSelectNum(1)
            .forResult(object : com.luck.picture.lib.interfaces.OnResultCallbackListener<LocalMedia> {
                override fun onCancel() {}

                override fun onResult(result: ArrayList<LocalMedia>) {
                    imagePath = result[0].realPath
                    binding.ivImageUpload.visibility = View.VISIBLE
                    ImageLoader.instance.load(imagePath, binding.ivImageUpload)
                    voicePath = ""
                    binding.llVoice.visibility = View.GONE
                }
            })
    }

    /**
     * The recorder fragment closes itself through its dismiss listener and hands back duration and
     * file path through its record listener.
     */
    private fun openRecorder() {
        val fragment = VoiceRecordFragment.newInstance()
        fragment.show(activity.supportFragmentManager, VoiceRecordFragment::class.java.simpleName)
        fragment.setOnDismissListener { dismissRecorder(fragment) }
        fragment.setOnRecordListener { duration, path -> onRecordFinished(duration, path) }
    }

    /**
     * The duration is shown as the raw number; recording replaces any chosen image and hides its
     * preview.
     */
    private fun onRecordFinished(duration: Int, path: String) {
        System.out.println("-----> $path  $duration")
        binding.tvVoiceTime.text = "${duration}"
        voicePath = path
        binding.llVoice.visibility = View.VISIBLE
        imagePath = ""
        binding.ivImageUpload.visibility = View.GONE
    }

    /**
     * Uploader initialization is asynchronous. On success a voice file is uploaded as it is and an
     * image is compressed first; on failure the loading indicator is hidden and nothing is sent.
     */
    private fun uploadAndPublish() {
        com.upload.image.oss.core.ImageUploader.getInstance()
            .init(object : InitCallback() {
                override fun initSucess() {
                    super.initSucess()
                    when {
                        !TextUtils.isEmpty(voicePath) -> uploadToServer(voicePath, true)
                        !TextUtils.isEmpty(imagePath) -> compressImage(imagePath)
                    }
                }

                override fun initFail() {
                    super.initFail()
                    activity.hideLoading()
                }
            })
    }

    /**
     * With Luban, ignoreBy(200) leaves files under 200 KB uncompressed. If compression fails the
     * original file is uploaded, so an image upload still happens either way.
     */
    private fun compressImage(imagePath: String) {
        Luban.with(activity)
            .load(File(imagePath))
            .ignoreBy(200)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                    Log.e("", "")
                }

                override fun onSuccess(file: File) {
                    Log.e("", "压缩成功，压缩后图片位置:${file.path}压缩后图片大小:${file.length() / 1024}")
                    uploadToServer(file.absolutePath, false)
                }

                override fun onError(e: Throwable) {
                    Log.e("", "压缩失败,原图上传")
                    uploadToServer(imagePath, false)
                }
            })
            .launch()
    }

    /**
     * Voice files use the same "image/" prefix; only the callback's isVoice flag separates the two
     * kinds when the post is sent.
     */
    private fun uploadToServer(path: String, isVoice: Boolean) {
        com.upload.image.oss.core.ImageUploader.getInstance()
            .upload("image/", path, ImageUploadCallback(isVoice, this))
    }

    // type: "0" text only, "1" with an image url, "2" with a voice url
    private fun sendRelease(type: String, image: String) {
        // For a text-only post "image" is sent as an empty string; "lon" carries the chosen
        // circle's id.
        val params = HttpParams()
        if (selectedCircle != null) params.put("lon", selectedCircle!!.id.toString())
        params.put("message", binding.etContent.text.toString())
        params.put("image", image)
        params.put("type", type)
        params.put("state", if (syncEnabled) "1" else "0")

        // Sent with the access token and timestamp options enabled; a network or API error only
        // hides loading and logs the message, leaving the form open.
        EasyHttp.post(BaseNetWorkAllApi.APP_DESTINY_POOL_RELEASE)
            .params(params)
            .accessToken(true)
            .timeStamp(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    activity.hideLoading()
                    Log.i("", "==" + e.message)
                }

                // On code 0 it stores 3 under "register_enter", notifies the listener and
                // dismisses the form; the server's "msg" is shown whatever the code. A response
                // that is not valid JSON is only printed, and the form stays open.
                override fun onSuccess(response: String) {
                    activity.hideLoading()
                    Log.i("", "==$response")
                    try {
                        val jsonObject = JSONObject(response)
                        if (jsonObject.getInt("code") == 0) {
                            SharedPreferencesUtils.saveInt(activity, "register_enter", 3)
                            listener?.onPublished()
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
     * Holds the form so that a finished upload can go on to sendRelease: type "2" for a voice URL,
     * "1" for an image URL. On failure it hides loading and shows a toast, and nothing is posted.
     */
    class ImageUploadCallback(private val isVoice: Boolean, private val circleDialog: CirclePublishDialog) : com.upload.image.oss.core.ImageUploader.ImageUploadCallback {

        override fun progress(progress: Int) {
            System.out.println("-----> $progress")
        }

        override fun success(url: String) {
            System.out.println("-----> $url")
            if (isVoice) {
                this.circleDialog.sendRelease("2", url)
            } else {
                this.circleDialog.sendRelease("1", url)
            }
        }

        override fun failure() {
            System.out.println("-----> failure")
            this.circleDialog.activity.hideLoading()
            ToastUtils.show("")
        }

    }

    private fun dismissRecorder(fragment: VoiceRecordFragment) { fragment.dismiss() }

}
