package com.torteren.secondmoveliveproject.bean

/**
 * A page of one user's posts: data the posts.
 */
class DyNamicListDataBean {
    var data: List<DataBean> = ArrayList()

    /** One post: dzstate 1 when the viewer liked it; imageList its pictures, pic the fallback. */
    class DataBean {
        var id: Int = 0
        var nick: String? = null
        var pic: String? = null
        var message: String? = null
        var imageList: List<String> = ArrayList()
        var commentnum: Int = 0
        var dzstate: Int = 0
        var givenum: Int = 0
    }
}
