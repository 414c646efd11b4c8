package com.torteren.secondmoveliveproject.bean

/**
 * A comment on a post. parentId "0" marks a top-level comment; a reply names the nick it answers
 * in replyNick. action 1 means the user liked it; sex 2 is female.
 */
class ArticleCommentBean {
    var userId: String? = null
    var nick: String? = null
    var userheads: String? = null
    var sex: Int = 0
    var definition: String? = null
    var parentId: String? = null
    var replyNick: String? = null
    var content: String? = null
    var action: Int = 0
}
