package com.torteren.secondmoveliveproject.bean

/**
 * Users listed near the logged-in one; each row is a [DataBean].
 */
class NearbyPeopleBean {
    class DataBean {
        var userid: Int = 0
        /** The user's IM id. */
        var texcode: String? = null
        var usernick: String? = null
        var usericon: String? = null
        var address: String? = null
        /** 0 or 1 = online. */
        var onlinestatus: Int = 0
        /** 1 once the logged-in user has beckoned this one. */
        var isBeckoning: Int = 0
        var tizhong: String? = null
        var shengao: String? = null
        var age: Int = 0
    }
}
