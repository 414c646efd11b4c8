package com.torteren.secondmoveliveproject.bean

import com.google.gson.annotations.SerializedName

/**
 * A WeChat app-pay order; DataBean holds the fields the WeChat SDK signs.
 */
class WXPayBean {
    class DataBean {
        var partnerid: String? = null
        var prepayid: String? = null
        @SerializedName("package")
        var packageX: String? = null
        var noncestr: String? = null
        var timestamp: String? = null
        var sign: String? = null
    }
}
