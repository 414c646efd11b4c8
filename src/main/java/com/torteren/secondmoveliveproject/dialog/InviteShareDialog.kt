/*
 * Offers several ways to share a group invite: WeChat chat, WeChat Moments, copying the link, or
 * opening the long-image screen. The link is the session's group URL plus the group id and the
 * current user's invite code. The caller sets the group, and the title and text used for WeChat
 * cards, before the user taps a button. Every button closes the dialog after acting.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.activity.circle.CircleCreateImageActivity
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.databinding.ShareDialogBinding
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class InviteShareDialog(act: AppCompatActivity) {

    private val activity: AppCompatActivity = act
    private val binding: ShareDialogBinding = ShareDialogBinding.inflate(activity.layoutInflater)
    val dialog: Dialog = DialogUtils.createDialog(binding.root)
    private val wxApi: IWXAPI
    private var inviteCode: String = ""
    private var title: String = ""
    private var content: String = ""

    private var group: CircleBean? = null


    init {
        var userInfo = UserSession.getUserBean(activity)
        // The invite code is read once here, so a later session change is not picked up by this
        // instance.
        inviteCode = userInfo.data.code

        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID")
        wxApi.registerApp("YOUR_WX_APP_ID")
        binding.btnWechat.setOnClickListener { shareToWeChat(SendMessageToWX.Req.WXSceneSession) }// 微信好友 WXSceneSession
        binding.btnMoments.setOnClickListener { shareToWeChat(SendMessageToWX.Req.WXSceneTimeline) } // 朋友圈 WXSceneTimeline
        binding.btnCopy.setOnClickListener { //复制
            val clipboardManager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // setGroup must have been called with a non-null group first, or the !! throws. With
            // group id 7 and invite code abc, the copied text is the group URL followed by
            // ?groupId=7&inviteCode=abc.
            clipboardManager.setText(UserSession.getMinGroupUrl().toString() + "?groupId=" + group!!.id + "&inviteCode=" + inviteCode)
            ToastUtils.showToast("邀请码已复制")

            dialog.dismiss()
        }

        binding.btnLongImage.setOnClickListener { //长图分享
            // Passes the group object itself as the "data" extra. showCreateButton is what makes
            // this button visible.
            val intent = Intent(activity, CircleCreateImageActivity::class.java).putExtra("data", group)
            activity.startActivity(intent)

            dialog.dismiss()
        }

    }

    fun setGroup(group: CircleBean?) {
        this.group = group
    }

    /**
     * 设置当前分享标题
     */
    fun setTitle(title: String) {
        this.title = title
    }

    /**
     * 设置当前分享内容
     */
    fun setContent(content: String) {
        this.content = content
    }

    /**
     * 设置当前需要展示“创建”按钮
     */
    fun showCreateButton() {
        binding.btnLongImage.visibility = View.VISIBLE
    }

    /**
     * scene selects the WeChat target: a chat session or Moments, as passed by the two buttons.
     */
    private fun shareToWeChat(scene: Int) {
        val webpageObject = WXWebpageObject()
        webpageObject.webpageUrl = UserSession.getMinGroupUrl().toString() + "?groupId=" + group!!.id + "&inviteCode=" + inviteCode

        val msg = WXMediaMessage(webpageObject)
        msg.title = title
        msg.description = content
        // The card thumbnail is the app launcher icon.
        msg.setThumbImage(BitmapFactory.decodeResource(activity.resources, R.mipmap.ic_launcher))

        val req = SendMessageToWX.Req()
        // The current time in milliseconds gives each request a distinct transaction tag.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = scene
        wxApi.sendReq(req)
        dialog.dismiss()

    }

}
