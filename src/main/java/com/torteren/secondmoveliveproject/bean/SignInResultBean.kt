package com.torteren.secondmoveliveproject.bean

/**
 * What a sign-in granted: diamonds, free video-call time and chat coupons.
 */
class SignInResultBean {
    var diamond: String? = null
    var freetime: Int = 0
    var chatCoupons: Int = 0
}
