/*
 * Posts a zone dynamic, a single camera photo plus a text message, against targetId. Tapping the
 * image checks the camera permission, possibly after an explanation dialog, then asks
 * AndPermission for storage before opening the camera. Submit runs a chain of callbacks:
 * initialize the uploader, compress with Luban, upload, then POST the image URL and message. A
 * loading indicator is shown at the start of the chain and hidden at each failure point and when
 * the POST returns. imagePath is shared between the picker callback and the submit chain.
 */
package com.by.im

import android.Manifest
import android.content.pm.PackageManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.torteren.secondmoveliveproject.activity.zone.ZbSMZoneActivity
import com.torteren.secondmoveliveproject.databinding.ZonePostDialogBinding
import com.torteren.secondmoveliveproject.dialog.DialogUtils
import com.torteren.secondmoveliveproject.dialog.TitleContentDialog
import com.torteren.secondmoveliveproject.utils.ImageLoader
import com.torteren.secondmoveliveproject.utils.LoginChecker
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.callback.InitCallback
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.upload.image.oss.core.ImageUploader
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

class ZonePostDialog constructor(act: ZbSMZoneActivity, private val targetId: String) {
	val activity = act
	val binding = ZonePostDialogBinding.inflate(activity.layoutInflater)
	val dialog = DialogUtils.createDialog(activity, binding.root, false)
	var imagePath: String = ""
	
	init {
		binding.tvCancel.setOnClickListener(
            {
                onCancelClick(it)
            }
        )
		
		binding.ivImage.setOnClickListener(
            {
                onPickClick(it)
            }
        )
		
		binding.tvSubmit.setOnClickListener(
            {
                onSubmitClick(it)
            }
        )
		
		binding.etContent.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
			
			}
			
			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
			
			}
			
			override fun afterTextChanged(s: Editable) {
				// The trim removes every character up to and including a space, so "  hi \n"
				// counts as 2 and shows "2/200".
				val content = s.toString().trim { it <= ' ' }
				if (content.isNotEmpty()) {
					// The toast fires only when the trimmed length is exactly 200.
					if (content.length == 200) {
						ToastUtils.show("")
					}
				}
				binding.tvCount.text = "${content.length}/200"
			}
		})
	}
	
	private fun onCancelClick(view: View) {
		dialog.dismiss()
	}
	
	private fun onPickClick(view: View) {
		checkCameraPermission()
	}
	
	private fun onSubmitClick(view: View) {
		if (LoginChecker.isLogin()) {
			// This check uses the untrimmed text, unlike the counter above, so whitespace alone
			// passes it.
			if (TextUtils.isEmpty(binding.etContent.text.toString())) {
				ToastUtils.show("请填写发布内容")
			} else if (!TextUtils.isEmpty(imagePath)) {
				// From here the loading state must be cleared by one of the callbacks further down
				// the chain.
				activity.showLoading("")
				initUploader()
			} else {
				ToastUtils.show("")
			}
		}
	}
	
	private fun checkCameraPermission() {
		if (androidx.core.content.ContextCompat.checkSelfPermission(
				activity,
				Manifest.permission.CAMERA
			) == PackageManager.PERMISSION_GRANTED
		) {
			pickImage()
			return
		}
		
		val tipDialog = TitleContentDialog(activity)
		tipDialog.setTitle("相机权限使用说明")
			.setContent("理由：开启相机权限，拍照用于打卡签到")
		
		tipDialog.alertDialog.show()
		
		tipDialog.binding.tvConfirm.setOnClickListener(
            {
                onCameraDialogConfirm(tipDialog,it)
            }
        )
	}
	
	private fun onCameraDialogConfirm(
        titleDialog: TitleContentDialog,
        view: View
    ) {
		titleDialog.alertDialog.dismiss()
		// Confirming does not request the camera permission itself; pickImage only asks for
		// storage before opening the camera.
		pickImage()
	}
	
	private fun pickImage() {
		com.yanzhenjie.permission.AndPermission.with(activity).runtime()
			.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
			.onGranted({
                onPickPermissionGranted(it)
            })
			.onDenied({
                onPickPermissionDenied(it)
            })
			.start()
	}
	
	private fun onPickPermissionGranted(permissions: MutableList<String>) {
		com.luck.picture.lib.basic.PictureSelector.create(activity)
			.openCamera(com.luck.picture.lib.config.SelectMimeType.ofImage())
			.forResult(object : OnResultCallbackListener<LocalMedia> {
				override fun onResult(result: ArrayList<LocalMedia>) {
					// Only the first captured item is read, and it replaces any earlier imagePath.
					imagePath = result[0].realPath
					ImageLoader.loadImage(imagePath, binding.ivImage);
				}
				
				override fun onCancel() {}
			})
	}
	
	private fun onPickPermissionDenied(permissions: MutableList<String>) {
		// The system settings screen opens only when the user has permanently denied the
		// permission; a plain denial does nothing.
		if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
			com.yanzhenjie.permission.AndPermission.with(activity).runtime().setting().start(0)
		}
	}
	
	private fun initUploader() {
		
		ImageUploader.getInstance().init(object : InitCallback() {
			override fun initSucess() {
				super.initSucess()
				compressImage(imagePath)
				
			}
			
			override fun initFail() {
				super.initFail()
				activity.hideLoading()
			}
			
		})
	}
	
	private fun compressImage(image: String) {
		// With ignoreBy(200), Luban leaves files under 200 KB uncompressed.
		Luban.with(activity).load(File(image)).ignoreBy(200).setCompressListener(object : top.zibin.luban.OnCompressListener {
			override fun onStart() {
				Log.e("", "")
			}
			
			override fun onSuccess(file: File) {
				Log.e(
                    "",
                    "压缩成功，压缩后图片位置:${file.getPath()}压缩后图片大小:${file.length() / 1024}"
                )
				
				val imgPath = file.absolutePath
				uploadImage(imgPath)
			}
			
			override fun onError(e: Throwable) {
				Log.e("", "压缩失败,原图上传")
				
				// If compression fails, the original file is uploaded, so one failure does not
				// stop the post.
				uploadImage(image)
			}
		}).launch()
	}
	
	private fun uploadImage(path: String) {
		ImageUploader.getInstance().upload("image/", path, object :
            ImageUploader.ImageUploadCallback {
			override fun success(picUrl: String) {
				println("-----> " + picUrl)
				publishDynamic(picUrl)
			}
			
			override fun failure() {
				println("-----> failure")
				activity.hideLoading()
				ToastUtils.show("");
			}
			
			override fun progress(precent: Int) {
				println("-----> " + precent)
			}
		})
		
	}
	
	
	private fun publishDynamic(url: String) {
		val params = HttpParams()
		params.put("message", binding.etContent.text.toString())
		params.put("image", url)
		params.put("otherId", targetId)
		// This line assumes a logged-in session and non-null user info, which the LoginChecker
		// check in onSubmitClick is meant to guarantee.
		params.put("userId", "" + UserSession.getUserInfo(activity)!!.data.id)
		
		val post = EasyHttp.post(BaseNetWorkAllApi.APP_ZONE_DYNAMIC_RELEASE)
			.params(params).accessToken(true).timeStamp(true)
		post.execute(object : SimpleCallBack<String>() {
			override fun onError(e: ApiException) {
				activity.hideLoading()
				Log.i("", "==" + e.message)
			}
			
			override fun onSuccess(t: String?) {
				activity.hideLoading()
				Log.i("", "==" + t)
				
				try {
					val json = JSONObject(t!!)
					// The dialog closes only when code is 0, but the server's msg is shown in
					// every case, so a success shows two toasts.
					if (json.getInt("code") == 0) {
						ToastUtils.show("")
						dialog.dismiss()
					}
					ToastUtils.show(json.getString("msg"))
				} catch (e: JSONException) {
					e.printStackTrace()
				}
				
			}
		})
		
	}
}
