/*
 * A mutable holder of a circle's data as the server sends it. Every field has a default (0, null,
 * false or an empty string), so a field left unset reads as that default. Being Serializable, a
 * whole CircleBean can be put in an Intent or Bundle.
 */
package com.torteren.secondmoveliveproject.bean.circle

import java.io.Serializable

/**
 * A circle (a small group): its id, name and cover image.
 */
class CircleBean : Serializable {
    var id: Int = 0
    var minGroupName: String? = null
    var groupHeads: String? = null
    var role: Int = 0
    var intimacy: Int = 0
    var isBuyGuard: Int = 0
    var isMoney: Int = 0
    var cycleNum: Int = 0
    var moneyNum: String? = null
    var isShare: Int = 0
    var isExplicit: Int = 0
    var isOnlineLook: Int = 0
    var isSignLook: Int = 0
    var guardState: Int = 0
    var vipMonth: String? = null
    var vipYear: String? = null
    var vipEternity: String? = null
    var trendsPayLimits: Int = 0
    var trendsFreeLimits: Int = 0
    var isOneDay: Int = 0
    var isLookWechat: Int = 0
    /**
     * Unlike the other strings here, this one defaults to empty rather than null, so it can be
     * read without a null check.
     */
    var wechatNumMoney: String = ""
    var noticeTitle: String? = null
    var noticeContent: String? = null
    var isCreate: Boolean = false
    var type: Int = 0
    var isJoin: Int = 0
    var shortId: Int = 0
    var userId: Int = 0
    var groupCoverImage: String? = null
    var trendsLabel: String? = null
    var trendsNum: Int = 0
    var createDay: Int = 0
    var groupState: Int = 0
    var wechatNum: String? = null
    var isUpNotice: Int = 0
    var content: String? = null
    var createTime: String? = null
    var joinTime: String? = null
    var userNick: String? = null
    var userNum: Int = 0
}
