package com.torteren.secondmoveliveproject.bean.group

import java.io.Serializable

/**
 * A group: isJoin 2 = the user is in it; isMoney 1 = free, else nanMoney / nvMoney is the price
 * for men / women.
 */
class GroupInfoBean : Serializable {
    var id: Int = 0
    var shortId: String = ""
    var isJoin: Int = 0
    var isMoney: Int = 0
    var minGroupName: String? = null
    var groupHeads: String? = null
    var content: String? = null
    var nanMoney: String? = null
    var nvMoney: String? = null
    var noticeTitle: String? = null
    var noticeContent: String? = null
}
