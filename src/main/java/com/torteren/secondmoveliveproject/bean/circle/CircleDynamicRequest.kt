package com.torteren.secondmoveliveproject.bean.circle

/**
 * A new circle post and its paid-content settings: isMoney 1 = paid, the isMoney* flags 1 = that
 * content is paid, isMoneyimageNum the free image previews ("0" = all images paid).
 */
class CircleDynamicRequest {
    var groupId: Int = 0
    var userId: Int = 0
    var content: String = ""
    var isMoney: Int = 0
    var moneyNum: String? = null
    var isMoneyVideo: Int = 0
    var isMoneyimage: Int = 0
    var isMoneyvoice: Int = 0
    var isMoneyimageNum: String? = null
}
