package com.torteren.secondmoveliveproject.bean

/**
 * A server reply whose result is in status: 200 means success, 1002 that the balance is too low.
 */
class BaseObjectBean(
    val status: Int = 0,
    val msg: String? = null,
    val data: Any? = null
)
