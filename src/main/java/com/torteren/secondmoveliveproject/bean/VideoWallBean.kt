package com.torteren.secondmoveliveproject.bean

/**
 * One user on the video wall: who they are, their intro video and their video-call price.
 */
class VideoWallBean {
    var id: Int = 0
    var usercode: String? = null
    var nick: String? = null
    var sex: Int = 0
    var age: Int = 0
    var pic: String? = null
    var mysign: String? = null
    var video: String? = null
    var videoPrice: String? = null
    /** 1 = online. */
    var onlinestatus: Int = 0
}
