// Stand-in for the Tencent IM SDK message manager: not logged in here, so a modification
// completes with ERR_SDK_NOT_LOGGED_IN and the unchanged message.
package com.tencent.imsdk.v2;

public class V2TIMMessageManager {
    public void modifyMessage(V2TIMMessage msg, V2TIMCompleteCallback<V2TIMMessage> callback) {
        if (callback != null) {
            callback.onComplete(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, V2TIMManager.NOT_LOGGED_IN, msg);
        }
    }
}
