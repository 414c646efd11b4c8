package com.torteren.secondmoveliveproject.TXKit.chat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.fragment.app.Fragment
import com.by.im.CustomImageFragment
import com.by.im.CustomMoreFragment
import com.by.im.ShareWxDialog
import com.by.im.message.ImGroupRedPackMessage
import com.by.im.ui.RedPackActivity
import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.CustomImageBean
import com.torteren.secondmoveliveproject.bean.RedPackInfoBean
import com.torteren.secondmoveliveproject.dialog.RedPackDialog
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.viewmodel.RedPackViewModel

/**
 * The chat with one user, or with a group when "chatType" is 2: titled with the "chatName"
 * extra, for the IM id in "chatId". Its two buttons open the "more" panel and the custom image
 * panel; the group's "more" panel opens the custom image panel too and sends red packets, the
 * single chat's opens ShareWxDialog for a photo exchange or a shoot-now photo. Red packets and own
 * images go to the chat as custom IM messages.
 */
class ChatActivity : BaseActivityNew() {

    private val redPackVM = RedPackViewModel()
    private var redPackClick: Pair<TUIMessageBean, ImGroupRedPackMessage>? = null
    private val chatId by lazy { intent.getStringExtra("chatId") }
    private val isGroup by lazy { intent.getIntExtra("chatType", 1) == 2 }

    /** The photo-exchange dialog last opened; the camera's photo goes to it. */
    var shareDialog: ShareWxDialog? = null
        private set

    private val redPackLauncher = registerForActivityResult(StartActivityForResult()) {
        val data = it.data
        if (it.resultCode == RESULT_OK && data != null) {
            sendMessage(ImGroupRedPackMessage(data.getStringExtra("redId") ?: "", data.getIntExtra("selectType", 3),
                data.getStringExtra("content") ?: ""))
        }
    }

    private val photoLauncher = registerForActivityResult(StartActivityForResult()) {
        it.data?.getStringExtra("camera_image_path")?.let { path -> shareDialog?.showImage(path) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("chatName")
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.addView(TextView(this).apply { text = chatId })
        root.addView(Button(this).apply {
            text = "更多"
            setOnClickListener { showPanel(morePanel(isGroup, chatId)) }
        })
        root.addView(Button(this).apply {
            text = "表情"
            setOnClickListener { showImagePanel() }
        })
        root.addView(FrameLayout(this).apply { id = R.id.chat_panel })
        setContentView(root)

        redPackVM.getRedPackDetailLiveData().observe(this) { bean ->
            val (message, redPack) = redPackClick ?: return@observe
            if (bean.status == 0) {
                val dialog = RedPackDialog(this, bean.data as RedPackInfoBean)
                dialog.tuiMessage = message
                dialog.redPackMessage = redPack
                dialog.alertDialog.show()
            } else {
                ToastUtils.showToast(bean.msg)
            }
        }
    }

    private fun morePanel(isGroup: Boolean, chatId: String?): CustomMoreFragment {
        val panel = CustomMoreFragment()
        panel.arguments = Bundle().apply { putBoolean("is_single", !isGroup) }
        panel.listener = object : CustomMoreFragment.OnOperateListener {
            override fun onOperate(type: Int) {
                // The group panel's second entry is 表情, its third 红包; the single panel's are 拍照交换 and 现拍.
                if (isGroup && type == 1) {
                    showImagePanel()
                } else if (isGroup && type == 2) {
                    redPackLauncher.launch(Intent(this@ChatActivity, RedPackActivity::class.java)
                        .putExtra("red_type", 3).putExtra("group_id", chatId))
                } else if (!isGroup) {
                    shareDialog = ShareWxDialog(this@ChatActivity, photoLauncher, type == 1)
                    shareDialog!!.dialog.show()
                }
            }
        }
        return panel
    }

    /** The own-image panel; an image tapped there is sent to the chat. */
    private fun showImagePanel() {
        showPanel(CustomImageFragment().apply {
            listener = object : CustomImageFragment.OnImageSendListener {
                override fun onSendImage(image: CustomImageBean) = sendMessage(image)
            }
        })
    }

    private fun showPanel(panel: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.chat_panel, panel).commitNow()
    }

    /** Sends [message] to the chat as a custom IM message of its JSON; a failure is logged. */
    private fun sendMessage(message: Any) {
        val json = Gson().toJson(message)
        val callback = object : V2TIMValueCallback<V2TIMMessage> {
            override fun onSuccess(t: V2TIMMessage?) {}

            override fun onError(code: Int, desc: String) {
                Log.i("====sendMessage===", "$code==$desc $json")
            }
        }
        if (isGroup) {
            V2TIMManager.getInstance().sendGroupCustomMessage(json.toByteArray(), chatId, V2TIMMessage.V2TIM_PRIORITY_NORMAL, callback)
        } else {
            V2TIMManager.getInstance().sendC2CCustomMessage(json.toByteArray(), chatId, callback)
        }
    }

    /** A tap on a red-packet message: the packet is fetched, then shown in RedPackDialog. */
    fun onRedPackClick(message: TUIMessageBean, redPack: ImGroupRedPackMessage) {
        redPackClick = message to redPack
        redPackVM.getRedPackDetail(hashMapOf("userId" to getLoginUser().id, "packetsId" to redPack.redId))
    }

    companion object {
        @JvmStatic
        fun startChat(activity: Activity, chatId: String?, name: String?) {
            activity.startActivity(
                Intent(activity, ChatActivity::class.java)
                    .putExtra("chatId", chatId)
                    .putExtra("chatName", name)
            )
        }

        @JvmStatic
        fun start(activity: Activity, chatId: String?, name: String?) {
            startChat(activity, chatId, name)
        }
    }
}
