package com.torteren.secondmoveliveproject.bean.circle

import java.io.Serializable

/**
 * A user's sign-in state in a circle: isSign 1 = signed.
 */
class CircleSignInInfoBean : Serializable {
    var isSign: Int = 0
    var taskType: Int = 0
    var updateTime: String = ""
    var visitNum: Int = 0
    var signinNum: Int = 0
    var onlineNum: Int = 0
    var woManDia: Int = 0
    var manDia: Int = 0
    var surplusDia: Int = 0
    var receiveDia: Int = 0
}
