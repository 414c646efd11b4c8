package com.torteren.secondmoveliveproject.bean.circle

/**
 * A comment on a circle post: text or one image; action 1 = liked by the user. A reply names the
 * comment it answers in replyNick.
 */
class CircleCommentBean {
    var id: Int = 0
    var nick: String? = null
    var headImage: String? = null
    var content: String? = null
    var image: String? = null
    var replyNick: String? = null
    var laudCount: Int = 0
    var action: Int = 0
}
