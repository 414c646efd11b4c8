package com.torteren.secondmoveliveproject.bean.circle

import java.io.Serializable

/**
 * A circle (a small group): its id, name and cover image.
 */
class CircleBean : Serializable {
    var id: Int = 0
    var minGroupName: String? = null
    var groupHeads: String? = null
}
