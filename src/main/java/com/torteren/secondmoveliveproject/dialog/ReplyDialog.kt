/*
 * Shows one destiny-pool entry (avatar, nickname, message) in a dialog and sends a
 * text-plus-picture reply to that user. Pressing send runs a chain of callbacks in a fixed order:
 * checkReply on the view model, then sendReply, then uploader init, Luban compression, upload, and
 * finally a Tencent IM custom message. The picked image path is kept in picturePath, which is read
 * at several steps of that chain. Loading starts after sendReply succeeds, and each later failure
 * branch hides it.
 */
package com.torteren.secondmoveliveproject.dialog

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import com.by.im.message.ImDestinyPoolMessage
import com.upload.image.oss.core.ImageUploader
import com.google.gson.Gson
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity
import com.torteren.secondmoveliveproject.activity.mine.VipNewActivity
import com.torteren.secondmoveliveproject.base.BaseActivity
import com.torteren.secondmoveliveproject.bean.BaseObjectBean
import com.torteren.secondmoveliveproject.bean.DestinyPoolBean
import com.torteren.secondmoveliveproject.databinding.ReplyDialogBinding
import com.torteren.secondmoveliveproject.utils.AlertDialogHelper
import com.torteren.secondmoveliveproject.utils.GlideEngine
import com.torteren.secondmoveliveproject.utils.ImageLoader
import com.torteren.secondmoveliveproject.utils.LoginChecker
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.callback.InitCallback
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.torteren.secondmoveliveproject.viewmodel.ListViewModel
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File

class ReplyDialog( act: BaseActivity,  bean: DestinyPoolBean) {

    val activity = act
    val destinyPoolBean = bean

    val binding = ReplyDialogBinding.inflate(activity.layoutInflater)
    val dialog = DialogUtils.createDialog(activity, binding.root, 60, false)

    /**
     * Empty until the picker returns. It gates both the send path and the sendReply call, and it
     * is the file that is compressed and uploaded.
     */
    var picturePath = ""
    
    lateinit var viewModel: ListViewModel

    init {
        // Runs before the listeners are attached, so the lateinit viewModel is set before any
        // click can reach it.
        initViewModel()
        binding.tvCancel.setOnClickListener { dismissDialog(it) }
        binding.ivAvatar.setOnClickListener { onAvatarClick(it) }
        binding.btnSend.setOnClickListener { onSendClick(it) }
        binding.ivImage.setOnClickListener { onImageClick(it) }
        binding.etReply.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // 空实现
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // 空实现
            }

            override fun afterTextChanged(s: Editable) {
                // Drops leading and trailing characters at or below a space, so "  hi " shows as
                // 2/200. The count is only displayed; nothing here limits the input.
                val contents = s.toString().trim { it <= ' ' }
                // 处理trim代码
                binding.tvCount.text = "${contents.length}/200"
            }
        })
        ImageLoader.load(destinyPoolBean.pic, binding.ivAvatar)
        binding.tvName.text = destinyPoolBean.nick
        binding.tvContent.text = destinyPoolBean.message
    }

    private fun dismissDialog(view: View){
        dialog.dismiss()
    }

    private fun onAvatarClick(view:View){
        // Any isVip value other than "1", including an empty one, sends the user to the VIP screen
        // instead of the profile.
        val tag = UserSession.getUserInfo(activity).data.vipMap.isVip
        if (!TextUtils.equals(tag,"1")) {
            activity.startActivity(Intent(activity,VipNewActivity::class.java))
            return
        }
        activity.startActivity(Intent(activity,PersonalDetailsActivity::class.java)
            .putExtra("userid", destinyPoolBean.userid.toString())
            .putExtra("isSelfOrOther","other"))

    }
    private fun onSendClick(view:View){
        if (!LoginChecker.isLogin()){
            return
        }
        // Checks happen in order: login, then reply text, then picture. When no picture is chosen
        // yet, the first send press opens the picker instead of sending.
        if (TextUtils.isEmpty(binding.etReply.text.toString())) {
            ToastUtils.show("请填写回复内容")
        } else if(TextUtils.isEmpty(picturePath)){
            checkPermissionsAndPick()
        }else{
            viewModel.checkReply(binding.etReply.text.toString(),UserSession.getUserInfo(activity).data.id)
        }
    }
    private fun onImageClick(view:View){
        checkPermissionsAndPick()
    }

    private fun initViewModel() {
        viewModel = ListViewModel()
        // Results arrive asynchronously through these observers, which continue the send chain.
        viewModel.checkReplyResult().observe { bean -> onCheckResult(bean) }
        viewModel.sendReplyResult().observe { bean -> onSendResult(bean) }
    }

    private fun onCheckResult(bean: BaseObjectBean) {
        // A non-200 result only hides loading and shows no message.
        if (bean.status == 200){
            if (!TextUtils.isEmpty(picturePath)){
                // picturePath is checked again here because the reply may be verified without a
                // picture.
                viewModel.sendReply(destinyPoolBean.tengxuncode)
            }else{
                ToastUtils.show( "请拍摄照片")
            }
           
        }else{
            activity.hideLoading()
        }
    }
    private fun onSendResult(bean: BaseObjectBean) {
        // A 200 from sendReply is the only path into the upload and IM message. Status 1002 shows
        // an alert whose confirm does nothing.
        if (bean.status == 200){
            activity.showLoading("回复...")
            startUploadFlow()
        }else if (bean.status == 1002){
            val helper = AlertDialogHelper(activity)
            helper.setCallback(object : AlertDialogHelper.AlertCallback{
                override fun onConfirm() {}
                })
            helper.build().show()
        }
    }

    private fun openPicturePicker(){
        PictureSelector.create(activity)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setMaxSelectNum(1)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    // The picker is limited to one item, so only the first result is used.
                    picturePath = result[0].realPath
                    ImageLoader.loadFile(picturePath,binding.ivImage)
                }
                override fun onCancel() {}
            })
    }

    private fun checkPermissionsAndPick() {
        // The && stops at the first false, so storage permission is not requested when the camera
        // check returns false. In either case the picker is not opened by this call.
        if (activity.requestCameraPermission() && activity.requestStoragePermission()) {
            openPicturePicker()
        }
    }


    private fun startUploadFlow() {
        // Compression starts only after the uploader reports a successful init. A failed init just
        // hides loading.
        ImageUploader.getUploader().init(object : InitCallback() {
            override fun initSucess() {
                super.initSucess()
                compressPicture(picturePath)
            }
            override fun initFail() {
                super.initFail()
                activity.hideLoading()
            }
        })
    }

    private fun compressPicture(path: String) {
        // ignoreBy(200) leaves files smaller than about 200 KB uncompressed.
        Luban.with(activity)
            .load(File(path))
            .ignoreBy(200)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                    Log.e("zq", "开始压缩")
                }
                override fun onSuccess(file: File) {
                    Log.e(
                        "zq",
                        "压缩成功，压缩后图片位置:" + file.getPath() + "压缩后图片大小:" + file.length() / 1024 + "KB"
                    )
                    uploadPicture(file.absolutePath)
                }
                override fun onError(e: Throwable) {
                    Log.e("zq", "压缩失败,原图上传")
                    // If compression fails, the original file at path is uploaded instead, so the
                    // reply still goes out.
                    uploadPicture(path)
                }
            }).launch()
    }

    private fun uploadPicture(path: String) {
        // Files are uploaded under the "image/" prefix. Only success continues the chain, and
        // failure ends it with a toast.
        ImageUploader.getUploader().upload("image/", path, object : ImageUploader.ImageUploadCallback {
            override fun progress(progress: Int) {
                println("-----> $progress")
            }
            override fun success(url: String) {
                println("-----> $url")
                sendReplyWith(url)
            }
            override fun failure() {
                println("-----> failure")
                activity.hideLoading()
                ToastUtils.show("上传失败")
            }
        })
    }

    private fun sendReplyWith(url: String) {
        //发送消息
        //1.原消息的内容和图片
        val imMessageBean = ImDestinyPoolMessage()
        // The message carries both the original entry's text and image and the reply's text and
        // uploaded URL. It is serialized with Gson and sent as raw bytes to the entry owner's
        // tengxuncode account.
        imMessageBean.setSendText(destinyPoolBean.message)
        imMessageBean.setSendIcon(destinyPoolBean.image)
        //2.回复的相关信息
        imMessageBean.setReplyText(binding.etReply.text.toString())
        imMessageBean.setReplyIcon(url)
        //3.自定义消息(回复的)
        val msg = Gson().toJson(imMessageBean)
        //4.根据消息体和缘分用户的账号，发送消息
        V2TIMManager.getInstance().sendC2CCustomMessage(
            msg.toByteArray(),
            destinyPoolBean.tengxuncode,
            object : V2TIMValueCallback<V2TIMMessage>{
                // On success the dialog closes and the chat with that account opens, using the
                // entry's nickname.
                override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                    dialog.dismiss()
                    activity.hideLoading()
                    ChatActivity.start(activity,destinyPoolBean.tengxuncode + "",destinyPoolBean.nick.toString());
                }

                // On failure the error is only logged and loading hidden. The dialog stays open
                // with its text and picture, so send can be pressed again.
                override fun onError(i: Int, s: String) {
                    Log.i("====sendDynamicReply===","$i==$s")
                    activity.hideLoading()
                }

            }
        )
    }
}
