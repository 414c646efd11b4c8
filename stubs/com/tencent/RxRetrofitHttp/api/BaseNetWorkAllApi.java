// A small working replacement of the HTTP library "RxEasyHttp" (here under its renamed package),
// written from the callers in this tree and built on OkHttp.
package com.tencent.RxRetrofitHttp.api;

/**
 * The server's endpoints, each a path relative to EasyHttp's base URL. The back end is not part of
 * this project, so these paths are this project's own naming; change them here to match a server.
 */
public final class BaseNetWorkAllApi {
    public static final String APP_SEND_LOGIN_CODE = "app/sendLoginCode";
    public static final String APP_login = "app/login";
    public static final String HTML_USER_AGREEMENT = "html/userAgreement.html";
    public static final String HTML_PRIVACY_AGREEMENT = "html/privacyAgreement.html";
    public static final String OSS_TOKEN = "app/ossToken";
    public static final String APP_UPLOAD = "app/upload";
    public static final String APP_carAuth = "app/carAuth";
    public static final String APP_eduAuth = "app/eduAuth";
    public static final String APP_USERAUTHSTATUS = "app/userAuthStatus";
    public static final String APP_getTgiftQiang = "app/getGiftWall";
    public static final String getUserOnLine = "app/getUserOnline";
    public static final String APP_getTdongtai = "app/getUserDynamic";
    public static final String DYNAMIC_LIST_NEW = "app/dynamicList";
    public static final String APP_DESTINY_POOL_RELEASE = "app/destinyPoolRelease";
    public static final String APP_DESTINY_POOL_CHECK_REPLY = "app/destinyPoolCheckReply";
    public static final String APP_DESTINY_POOL_REPLY = "app/destinyPoolReply";
    public static final String APP_MY_CIRCLE_LIST = "app/myCircleList";
    public static final String APP_ZONE_DYNAMIC_RELEASE = "app/zoneDynamicRelease";
    public static final String APP_ISBLACK = "app/isBlack";
    public static final String APP_UNLOCK_WCHAT = "app/unlockWchat";
    public static final String APP_LOGIN_CONFIG = "app/loginConfig";
    public static final String APP_RELEASE_STATUS = "app/releaseStatus";

    private BaseNetWorkAllApi() {
    }
}
