package com.by.im.session

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback

/**
 * Whether the logged-in user already has a chat with another IM user: a one-to-one conversation
 * that holds a message. When the IM SDK cannot tell, the answer is false.
 */
object ImSessionChecker {

    @JvmStatic
    fun checkSession(callback: (Boolean) -> Unit, peerImId: String) {
        V2TIMManager.getConversationManager().getConversation("c2c_$peerImId",
            object : V2TIMValueCallback<V2TIMConversation> {
                override fun onSuccess(conversation: V2TIMConversation) {
                    callback(conversation.lastMessage != null)
                }

                override fun onError(code: Int, desc: String?) {
                    callback(false)
                }
            })
    }
}
