package com.torteren.secondmoveliveproject.bean.circle

import java.io.Serializable

/**
 * A post in a circle. action 1 = liked by the user; isTop / isEssence 2 = pinned / marked;
 * isMoney 1 = paid post, isBuy 1 = bought by the user.
 */
class CircleDynamicBean : Serializable {
    var id: Int = 0
    var nick: String? = null
    var headImage: String? = null
    var content: String? = null
    var action: Int = 0
    var laudCount: Int = 0
    var isTop: Int = 0
    var isEssence: Int = 0
    var isMoney: Int = 0
    var isBuy: Int = 0
}
