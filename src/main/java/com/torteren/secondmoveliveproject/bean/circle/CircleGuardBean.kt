package com.torteren.secondmoveliveproject.bean.circle

/**
 * One guard on a circle's guard ranking: avatar, nick and intimacy.
 */
class CircleGuardBean {
    var pic: String? = null
    var nick: String? = null
    var intimacy: Int = 0
}
