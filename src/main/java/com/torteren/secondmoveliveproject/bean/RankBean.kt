package com.torteren.secondmoveliveproject.bean

/**
 * One user on a leaderboard: avatar, nick and the board's value (as the server sends it).
 */
class RankBean {
    var pic: String? = null
    var nick: String? = null
    var value: String? = null
}
