package com.torteren.secondmoveliveproject.bean

import java.io.Serializable

/**
 * A user's profile as the profile screen loads it: code 0 means success, msg is the message to
 * show, data the user.
 */
class GetOtherUserDataBean {
    var code: Int = 0
    var msg: String? = null
    var data: DataBean? = null

    /**
     * The user: tengxuncode is the IM id, bgbeizhu the viewer's note on the user, biaoqianname the
     * tags joined by ",". The minGroup fields describe the user's circle (none when minGroupId is
     * empty); isJoin 1 means the viewer is in it.
     */
    class DataBean : Serializable {
        var id: Int = 0
        var sex: Int = 0
        var nick: String? = null
        var pic: String? = null
        var usercode: String? = null
        var tengxuncode: String? = null
        var bgbeizhu: String? = null
        var mysign: String? = null
        var biaoqianname: String? = null
        @JvmField var minGroupId: String? = null
        @JvmField var trendsNum: Int = 0
        @JvmField var minGroupName: String? = null
        @JvmField var groupHeads: String? = null
        @JvmField var isJoin: Int = 0
        @JvmField var definition: String? = null
    }
}
