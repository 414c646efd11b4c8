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
    var content: String = ""
    var action: Int = 0
    var laudCount: Int = 0
    var isTop: Int = 0
    var isEssence: Int = 0
    var isMoney: Int = 0
    var isBuy: Int = 0
    var userId: Int = 0
    var groupId: Int = 0
    /** The viewer's role in the circle: 1 member, 2 owner, 3 admin, 4 partner. */
    var role: Int = 0
    var sex: Int = 0
    var tengxuncode: String? = null
    var browseCount: Int = 0
    var title: String? = null
    /** Image URLs, comma-separated. */
    var image: String = ""
    /** How many images a paid post shows free; 0 = all paid. */
    var isMoneyimageNum: Int = 0
    var video: String? = null
    var videoCover: String? = null
    var voice: String? = null
    var voiceTime: Int = 0
    var createTime: String? = null
}
