package com.torteren.secondmoveliveproject.bean.circle

/**
 * One visit to the user in a circle: the visitor's avatar and nick, and when.
 */
class CircleLookBean {
    var pic: String? = null
    var nick: String? = null
    var createTime: String? = null
}
