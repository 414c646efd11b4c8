package com.torteren.secondmoveliveproject.bean

/**
 * One of the logged-in user's chats or contacts: their IM id and nickname.
 */
class LinkmanBean {
    var tengxuncode: String? = null
    var nick: String? = null
}
