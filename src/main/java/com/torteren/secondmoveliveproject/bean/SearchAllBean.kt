package com.torteren.secondmoveliveproject.bean

import com.torteren.secondmoveliveproject.bean.circle.CircleBean

/**
 * What a search found: the matching users, and the matching circle (absent when none matches).
 */
class SearchAllBean {
    var user: List<UserItem> = ArrayList()
    var circle: CircleBean? = null

    class UserItem {
        var id: Int = 0
    }
}
