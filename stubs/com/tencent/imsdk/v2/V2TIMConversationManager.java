// Stand-in for the Tencent IM SDK conversation manager: not logged in here, so a lookup answers
// onError with ERR_SDK_NOT_LOGGED_IN.
package com.tencent.imsdk.v2;

public class V2TIMConversationManager {
    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        if (callback != null) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, V2TIMManager.NOT_LOGGED_IN);
        }
    }
}
