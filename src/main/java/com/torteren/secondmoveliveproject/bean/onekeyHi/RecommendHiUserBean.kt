package com.torteren.secondmoveliveproject.bean.onekeyHi

/**
 * A user who may be greeted; tengxuncode is the user's IM account.
 */
class RecommendHiUserBean(
    val id: Int = 0,
    val nick: String? = null,
    val pic: String? = null,
    val tengxuncode: String? = null
)
