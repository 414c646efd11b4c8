package com.torteren.secondmoveliveproject.bean

/**
 * A server reply whose payload has a known type: code 0 means success, msg is the message to show.
 */
class ResultBean<T>(
    val code: Int,
    val msg: String?,
    val data: T
)
