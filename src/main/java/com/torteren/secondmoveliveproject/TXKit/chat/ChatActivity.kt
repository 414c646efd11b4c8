package com.torteren.secondmoveliveproject.TXKit.chat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.by.im.CustomImageFragment
import com.by.im.CustomMoreFragment
import com.by.im.message.ImGroupRedPackMessage
import com.by.im.ui.RedPackActivity
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.RedPackInfoBean
import com.torteren.secondmoveliveproject.dialog.RedPackDialog
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.viewmodel.RedPackViewModel

/**
 * The chat with one user, or with a group when "chatType" is 2: titled with the "chatName"
 * extra, for the IM id in "chatId". Its two buttons open the "more" panel and the custom image
 * panel; the group's "more" panel sends red packets.
 */
class ChatActivity : BaseActivityNew() {

    private val redPackVM = RedPackViewModel()
    private var redPackClick: Pair<TUIMessageBean, ImGroupRedPackMessage>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("chatName")
        val chatId = intent.getStringExtra("chatId")
        val isGroup = intent.getIntExtra("chatType", 1) == 2
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.addView(TextView(this).apply { text = chatId })
        root.addView(Button(this).apply {
            text = "更多"
            setOnClickListener { showPanel(morePanel(isGroup, chatId)) }
        })
        root.addView(Button(this).apply {
            text = "表情"
            setOnClickListener { showPanel(CustomImageFragment()) }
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
                // The group panel's third entry is 红包.
                if (isGroup && type == 2) {
                    startActivity(Intent(this@ChatActivity, RedPackActivity::class.java)
                        .putExtra("red_type", 3).putExtra("group_id", chatId))
                }
            }
        }
        return panel
    }

    private fun showPanel(panel: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.chat_panel, panel).commitNow()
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
