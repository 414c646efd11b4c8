/*
 * Collects a photo and a caption, then shares a webpage card to WeChat. Tapping the image first
 * checks for storage and camera permissions. With those granted, it either launches CameraActivity
 * through the launcher passed in by the caller or opens a one-item gallery picker that calls
 * showImage. The share button requires a caption and a non-empty imagePath before it creates the
 * WeChat API. It then sends the invite URL with the on-screen image as the thumbnail and dismisses
 * the dialog.
 */
package com.by.im

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.View

import androidx.activity.result.ActivityResultLauncher

import com.laaydj.zxp.R
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.torteren.secondmoveliveproject.databinding.ShareDialog2Binding
import com.torteren.secondmoveliveproject.dialog.DialogUtils
import com.torteren.secondmoveliveproject.dialog.TitleContentDialog
import com.torteren.secondmoveliveproject.utils.ImageLoader
import com.torteren.secondmoveliveproject.utils.ImageSelector
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.qcloud.tuikit.tuichat.component.camera.CameraActivity

import java.util.ArrayList

class ShareWxDialog constructor(
    act: Activity,
    private val launcherExchange: ActivityResultLauncher<Intent>,
    isCamera: Boolean
) {
	
	private val activity = act
	/**
	 * The binding is built before the dialog because the dialog is created around binding.root.
	 */
	val binding = ShareDialog2Binding.inflate(activity.layoutInflater)
	val dialog = DialogUtils.createDialog(activity, binding.root, 45, true)
	
	/**
	 * Stays null until onSubmitClick creates it, which happens just before shareWebpage
	 * dereferences it.
	 */
	private var wxApi: IWXAPI? = null
	/**
	 * The setter is private, so callers outside the class can change this only through showImage,
	 * which also refreshes the preview.
	 */
	var imagePath: String = ""
		private set
	
	init {
		// Camera mode changes only the title and the hint text; the click wiring is the same in
		// both modes.
		if (isCamera) {
			binding.tvTitle.text = ""
			binding.etContent.hint = "现拍求打赏，说点什么吧~"
		}
		
		binding.ivImage.setOnClickListener(
            {
                onCameraClick(isCamera,it)
            }
        )
		
		binding.tvShare.setOnClickListener(
            {
                onSubmitClick(it)
            }
        )
		
		
	}
	
	private fun onCameraClick(isCamera: Boolean,view: View) {
		// If a permission is missing, requestPermission shows an explanation dialog and this click
		// is dropped, so the user must tap again after granting.
		if (!requestPermission()) {
			return
		}
		// In camera mode the photo comes back through launcherExchange's callback, outside this
		// class, rather than through showImage here.
		if (isCamera) {
			val intent = Intent(activity, CameraActivity::class.java)
			intent.putExtra("camera_type", 257)
			intent.putExtra("tag", "exchange")
			launcherExchange.launch(intent)
		} else {
			pickImage()
		}
	}
	
	private fun onSubmitClick(view: View) {
		val content = binding.etContent.text.toString().trim()
		
		// The content is trimmed, so a whitespace-only caption counts as blank.
		if (content.isBlank()) {
			ToastUtils.show("")
			return
		}
		if (imagePath.isEmpty()) {
			ToastUtils.show("")
			return
		}
		
		wxApi = WXAPIFactory.createWXAPI(activity, "")
		wxApi?.registerApp("")
		shareWebpage(0, "", binding.etContent.text.toString().trim())
	}
	
	/**
	 * Returns true only when both WRITE_EXTERNAL_STORAGE and CAMERA are granted; one missing
	 * permission is enough to show the tip dialog and return false.
	 */
	fun requestPermission(): Boolean {
		if ((androidx.core.content.ContextCompat.checkSelfPermission(
                activity,
				Manifest.permission.WRITE_EXTERNAL_STORAGE
			) == PackageManager.PERMISSION_GRANTED)
			&& androidx.core.content.ContextCompat.checkSelfPermission(
                activity,
				Manifest.permission.CAMERA
			) == PackageManager.PERMISSION_GRANTED
		) {
			return true
		}
		
		val tipDialog = TitleContentDialog(activity)
		tipDialog.setTitle("存储空间/相机权限使用说明")
			.setContent("用于添加头像，照片，视频等场景中读取/拍照和写入相册文件")
		
		tipDialog.alertDialog.show()
		
		tipDialog.binding.tvConfirm.setOnClickListener(
            {
                onPermissionDialogConfirm(tipDialog,it)
            }
        )
		
		return false
	}
	
	private fun onPermissionDialogConfirm(titleDialog: TitleContentDialog, view: View) {
		titleDialog.alertDialog.dismiss()
		
		// Both branches make the same request call with request code 10.
		if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
				Manifest.permission.WRITE_EXTERNAL_STORAGE
			)
		) {
			androidx.core.app.ActivityCompat.requestPermissions(
                activity,
				arrayOf<String>(),
				10
			)
		} else {
			// 没有权限，申请权限。
			androidx.core.app.ActivityCompat.requestPermissions(
                activity,
				arrayOf<String>(),
				10
			)
		}
		
	}
	
	private fun pickImage() {
		com.luck.picture.lib.basic.PictureSelector.create(activity)
			.openGallery(com.luck.picture.lib.config.SelectMimeType.ofImage())
			.isDisplayCamera(false)
			.setImageEngine(ImageSelector.createImageEngine())
			.setMaxSelectNum(1)
			.forResult(object : OnResultCallbackListener<LocalMedia> {
				override fun onResult(result: ArrayList<LocalMedia>) {
					// Only the first result is read, which matches setMaxSelectNum(1).
					val path = result[0].realPath
					showImage(path)
				}
				
				override fun onCancel() {}
			})
	}
	
	/**
	 * Public so that the owner of launcherExchange can hand in the camera result; later share
	 * attempts depend on imagePath being non-empty.
	 */
	fun showImage(img: String) {
		imagePath = img
		
		ImageLoader.loadRounded(imagePath, binding.ivImage, 15)
	}
	
	private fun shareWebpage(scene: Int, title: String, description: String) {
		val webpage = WXWebpageObject()
		webpage.webpageUrl = UserSession.getInviteUrl()
		val msg = WXMediaMessage(webpage)
		msg.title = title
		msg.description = description
		BitmapFactory.decodeResource(activity.resources, R.mipmap.ic_launcher)
		// The thumbnail is rendered from whatever the preview ImageView currently shows, not
		// re-read from imagePath.
		val thumb = toBitmap(binding.ivImage.drawable)
		msg.setThumbImage(thumb)
		val req = SendMessageToWX.Req()
		// Current milliseconds as a string gives each request its own transaction id.
		req.transaction = System.currentTimeMillis().toString()
		req.message = msg
		
		// The only caller passes 0, so the share goes to a chat session; any other value would
		// target the timeline.
		req.scene = if (scene == 0) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
		
		wxApi!!.sendReq(req)
		
		// The dialog is dismissed right after the request is handed off, without waiting for
		// WeChat's response.
		dialog.dismiss()
	}
	
	/**
	 * Draws the drawable at its intrinsic size onto a new bitmap; Bitmap.createBitmap needs both
	 * dimensions to be positive.
	 */
	private fun toBitmap(drawable: Drawable): Bitmap {
		//声明将要创建的bitmap
		val bitmap: Bitmap
		bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth, drawable.intrinsicHeight,
            if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
        )
		val canvas = Canvas(bitmap)
		drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
		drawable.draw(canvas)
		return bitmap
	}
	
}
