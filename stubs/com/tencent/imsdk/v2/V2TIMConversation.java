// Stand-in for the Tencent IM SDK's conversation: the chat with one user or group. None is ever
// loaded here, so it holds no message.
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    public V2TIMMessage getLastMessage() {
        return null;
    }
}
