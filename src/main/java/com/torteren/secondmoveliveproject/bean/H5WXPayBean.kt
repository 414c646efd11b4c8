package com.torteren.secondmoveliveproject.bean

/**
 * A WeChat order paid on a web page: mwebUrl is the page to open.
 */
class H5WXPayBean {
    var mwebUrl: String? = null
}
