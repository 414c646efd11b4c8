package com.torteren.secondmoveliveproject.bean

/**
 * A server reply: code 0 means success, msg is the message to show, data the payload.
 */
open class WrapperBean(
    val code: Int = 0,
    val msg: String? = null,
    open val data: Any? = null,
    val desc: String = ""
)
