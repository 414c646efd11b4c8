package com.torteren.secondmoveliveproject.bean

/**
 * Another user's profile. nanid / nvid are set once the viewer may see wechatNum.
 */
class UserInfoBean {
    class DataBean {
        var id: Int = 0
        var nanid: String? = null
        var nvid: String? = null
        var wechatNum: String? = null
    }
}
