package com.torteren.secondmoveliveproject.bean

/**
 * A page of posts: code 0 means success, msg is the message to show, data the posts.
 */
class HotDynamicBean {
    var code: Int = 0
    var msg: String? = null
    var data: ArrayList<DataBean> = ArrayList()

    /**
     * One post. lat holds the name of the post's circle and lon its id; imageType is 0 for text,
     * 1 image, 2 video, 3 voice.
     */
    class DataBean {
        var id: Int = 0
        var userid: Int = 0
        var nick: String? = null
        var pic: String? = null
        var message: String? = null
        var onlinestatus: Int = 0
        var commentnum: Int = 0
        var dzstate: Int = 0
        var givenum: Int = 0
        var lat: String? = null
        var lon: String? = null
        var isJoin: Int = 0
        var imageType: Int = 0
        var imageList: List<String> = ArrayList()
        var seconds: Int = 0
        var medal: String? = null
        var toushi: String? = null
        var isBeckoning: Int = 0
    }
}
