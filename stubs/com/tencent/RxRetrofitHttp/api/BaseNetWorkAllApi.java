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
    public static final String APP_VIDEO_WALL = "app/videoWall";

    public static final String APP_SEND_SMS_CODE = "app/sendSmsCode";
    public static final String APP_CIRCLE_LOOK_LIST = "app/circleLookList";
    public static final String APP_CIRCLE_GUARD_LIST = "app/circleGuardList";
    public static final String APP_CIRCLE_GUARD_INFO = "app/circleGuardInfo";
    public static final String APP_UPDATE_CIRCLE = "app/updateCircle";
    public static final String APP_CIRCLE_GUARD_MODIFY = "app/circleGuardModify";
    public static final String APP_CIRCLE_ORDER_LIST = "app/circleOrderList";

    public static final String APP_SEARCH_ALL = "app/searchAll";
    public static final String APP_CIRCLE_DETAIL = "app/circleDetail";
    public static final String APP_CIRCLE_DYNAMIC_LIST = "app/circleTrendsList";
    public static final String APP_CIRCLE_DYNAMIC_LAUD = "app/circleTrendsLaud";
    public static final String APP_CIRCLE_DYNAMIC_CANCEL_LAUD = "app/circleTrendsCancelLaud";
    public static final String APP_CIRCLE_DYNAMIC_TOP = "app/circleTrendsTop";
    public static final String APP_CIRCLE_DYNAMIC_ESSENCE = "app/circleTrendsEssence";
    public static final String APP_CIRCLE_DYNAMIC_DELETE = "app/circleTrendsDelete";
    public static final String APP_CIRCLE_WECHAT_STATUS = "app/circleWechatStatus";
    public static final String APP_CIRCLE_BUY_WECHAT = "app/circleBuyWechat";
    public static final String APP_CIRCLE_BUY_DYNAMIC = "app/circleBuyTrends";
    public static final String APP_CIRCLE_READ_NOTICE = "app/circleReadNotice";
    public static final String APP_CIRCLE_VISIT = "app/circleVisit";

    public static final String APP_CIRCLE_SIGN_IN_INFO = "app/circleSignInInfo";
    public static final String APP_CIRCLE_ONLINE_USERS = "app/circleOnlineUsers";
    public static final String APP_CIRCLE_STATISTICS = "app/circleStatistics";
    public static final String APP_CIRCLE_QUIT = "app/circleQuit";
    public static final String APP_CIRCLE_DISSOLVE = "app/circleDissolve";

    public static final String APP_OTHER_USER_INFO = "app/otherUserInfo";
    public static final String APP_CONTACT_GIFT_INFO = "app/contactGiftInfo";
    public static final String APP_SEND_CONTACT_GIFT = "app/sendContactGift";

    public static final String APP_GROUP_INFO = "app/groupInfo";
    public static final String APP_GROUP_PREVIEW = "app/groupPreview";
    public static final String APP_GROUP_JOIN_FREE = "app/groupJoinFree";
    public static final String APP_GROUP_JOIN_PAY = "app/groupJoinPay";
    public static final String APP_GROUP_QUIT = "app/groupQuit";
    public static final String APP_CIRCLE_JOIN = "app/circleJoin";
    public static final String APP_CIRCLE_PAY_ORDER = "app/circlePayOrder";
    public static final String APP_GROUP_CHECK_LIST = "app/groupCheckList";
    public static final String APP_GROUP_CHECK_AGREE = "app/groupCheckAgree";
    public static final String APP_GROUP_CHECK_REFUSE = "app/groupCheckRefuse";
    public static final String APP_GROUP_UPDATE_NOTICE = "app/groupUpdateNotice";
    public static final String APP_INVITE_LIST = "app/inviteList";
    public static final String APP_INVITE_RECORD = "app/inviteRecord";
    public static final String APP_INVITE_BIND_PHONE = "app/inviteBindPhone";
    public static final String APP_INVITE_BIND_EMAIL = "app/inviteBindEmail";

    public static final String APP_SEND_RED_PACK = "app/sendRedPackets";
    public static final String APP_RED_PACK_DETAIL = "app/redPacketsDetail";
    public static final String APP_GRAB_RED_PACK = "app/grabRedPackets";
    public static final String APP_UPDATE_RED_PACK = "app/updateRedPackets";
    public static final String APP_CUSTOM_IMAGE_LIST = "app/customImageList";
    public static final String APP_CUSTOM_IMAGE_SHOW = "app/customImageShow";
    public static final String APP_CUSTOM_IMAGE_UPDATE = "app/customImageUpdate";

    public static final String APP_GET_OTHER_USER_DATA = "app/getOtherUserData";
    public static final String APP_SIGN_IN = "app/signIn";
    public static final String APP_ONE_CHAT_GROUPS_LIST = "app/oneChatGroupsList";
    public static final String APP_ONE_CHAT_GROUPS_DELETE = "app/oneChatGroupsDelete";
    public static final String APP_ONE_CHAT_GROUPS_ADD = "app/oneChatGroupsAdd";
    public static final String APP_ONE_CHAT_LIST = "app/oneChatList";
    public static final String APP_ONE_CHAT_ADD = "app/oneChatAdd";
    public static final String APP_ONE_CHAT_SELECT = "app/oneChatSelect";
    public static final String APP_ONE_CHAT_USER_LIST = "app/oneChatUserList";
    public static final String APP_ONE_CHAT_SEND = "app/oneChatSend";
    public static final String APP_CIRCLE_LIST = "app/circleList";
    public static final String APP_CIRCLE_FEED = "app/circleFeed";
    public static final String APP_CIRCLE_RECOMMEND = "app/circleRecommend";
    public static final String APP_CIRCLE_JOIN_LIST = "app/circleJoinList";
    public static final String APP_CIRCLE_DYNAMIC_DETAIL = "app/circleTrendsDetail";
    public static final String APP_CIRCLE_DYNAMIC_BROWSE = "app/circleTrendsBrowse";
    public static final String APP_CIRCLE_COMMENT_LIST = "app/circleCommentList";
    public static final String APP_CIRCLE_COMMENT_PUBLISH = "app/circleCommentPublish";
    public static final String APP_CIRCLE_COMMENT_LAUD = "app/circleCommentLaud";
    public static final String APP_CIRCLE_COMMENT_CANCEL_LAUD = "app/circleCommentCancelLaud";
    public static final String APP_CIRCLE_FIND_USERS = "app/circleFindUsers";
    public static final String APP_CIRCLE_FIND_TRENDS = "app/circleFindTrends";
    public static final String APP_CIRCLE_DYNAMIC_RELEASE = "app/circleTrendsRelease";
    public static final String APP_DYNAMIC_LIKE = "app/dynamicLike";
    public static final String APP_DYNAMIC_DETAIL = "app/dynamicDetail";
    public static final String APP_DYNAMIC_COMMENT_LIST = "app/dynamicCommentList";

    public static final String APP_NEARBY_LIST = "app/nearbyList";
    public static final String APP_RECOMMEND_LIST = "app/recommendList";
    public static final String APP_LINKMAN_LIST = "app/linkmanList";
    public static final String APP_USER_LIST = "app/userList";
    public static final String APP_AUTO_MATCH = "app/autoMatch";
    public static final String APP_RANK_LIST = "app/rankList";

    private BaseNetWorkAllApi() {
    }
}
