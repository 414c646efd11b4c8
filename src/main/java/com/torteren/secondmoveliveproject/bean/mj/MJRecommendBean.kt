package com.torteren.secondmoveliveproject.bean.mj

/**
 * A user in the home screen's recommendation strip.
 */
class MJRecommendBean {
    var id: Int = 0
    var nick: String? = null
    var pic: String? = null
}
