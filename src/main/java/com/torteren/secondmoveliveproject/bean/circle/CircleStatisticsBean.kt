package com.torteren.secondmoveliveproject.bean.circle

/**
 * A circle's income: totals by source, yesterday's and the last seven days'.
 */
class CircleStatisticsBean {
    var allPayUser: String? = null
    var allMoney: String? = null
    var allGuardMoney: String? = null
    var allTrendsMoney: String? = null
    var allWechatMoney: String? = null
    var allVipMoney: String? = null
    var allDiaMoney: String? = null
    var allJoinOtherMoney: String? = null
    var yesterdayMoney: String? = null
    var sevenDayMoney: String? = null
}
