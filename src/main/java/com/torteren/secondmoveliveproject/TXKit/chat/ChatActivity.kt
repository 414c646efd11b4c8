package com.torteren.secondmoveliveproject.TXKit.chat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.torteren.secondmoveliveproject.base.BaseActivityNew

/**
 * The private chat with one user: titled with the "chatName" extra, for the IM id in "chatId".
 */
class ChatActivity : BaseActivityNew() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("chatName")
        setContentView(TextView(this).apply { text = intent.getStringExtra("chatId") })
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
