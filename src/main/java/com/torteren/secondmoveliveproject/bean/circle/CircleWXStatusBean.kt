package com.torteren.secondmoveliveproject.bean.circle

/**
 * Whether the user bought the circle owner's contact: isBuyWechat 1 = yes.
 */
class CircleWXStatusBean {
    var isBuyWechat: Int = 0
}
