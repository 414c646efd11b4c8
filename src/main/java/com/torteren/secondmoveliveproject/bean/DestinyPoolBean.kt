package com.torteren.secondmoveliveproject.bean

/**
 * One post of the destiny pool: who posted it (id, avatar, nick, IM account) and what it says.
 */
class DestinyPoolBean(
    val userid: Int = 0,
    val pic: String? = null,
    val image: String? = null,
    val nick: String? = null,
    val message: String? = null,
    val tengxuncode: String? = null
)
