package com.torteren.secondmoveliveproject.bean

import java.io.Serializable

/**
 * A diamond red packet: who sent it with what greeting, its type (packetsType), the count and
 * diamonds claimed so far, and who claimed them. isGet: 1 = may be claimed, 2 = claimed,
 * 3 = waiting for confirmation.
 */
class RedPackInfoBean(
    val id: String = "",
    val userheads: String? = null,
    val nick: String? = null,
    val content: String? = null,
    val isGet: Int = 0,
    val packetsType: Int = 0,
    val num: Int = 0,
    val price: String? = null,
    val receiveNum: Int = 0,
    val receivePrice: String? = null,
    val redPacketsDetails: List<DetailBean> = emptyList()
) : Serializable {

    /** One claim: who took how many diamonds. */
    class DetailBean(val nick: String? = null, val price: String? = null) : Serializable
}
