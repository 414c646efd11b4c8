package com.torteren.secondmoveliveproject.bean.circle

/**
 * A member who is online in a circle.
 */
class CircleOnlineUserBean {
    var id: Int = 0
    var headImage: String? = null
}
