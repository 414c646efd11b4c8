// Stand-in for the Tencent IM SDK entry point: no IM account is logged in here, so every call
// answers onError with ERR_SDK_NOT_LOGGED_IN.
package com.tencent.imsdk.v2;

/**
 * Both send methods ignore their arguments and only report the not-logged-in error, unlike the
 * real SDK, which sends after login.
 */
public class V2TIMManager {
    public static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final String NOT_LOGGED_IN = "IM not logged in";

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public void sendC2CCustomMessage(byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        if (callback != null) {
            callback.onError(ERR_SDK_NOT_LOGGED_IN, NOT_LOGGED_IN);
        }
    }

    public void sendGroupCustomMessage(byte[] customData, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        if (callback != null) {
            callback.onError(ERR_SDK_NOT_LOGGED_IN, NOT_LOGGED_IN);
        }
    }
}
