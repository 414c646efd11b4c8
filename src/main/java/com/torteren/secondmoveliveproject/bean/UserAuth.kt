package com.torteren.secondmoveliveproject.bean

/**
 * A user's verifications: authNameEn is the kind (REAL_AUTH, MOBILE_AUTH, REAL_NAME_AUTH, ...),
 * authName its label.
 */
class UserAuth {
    var data: List<DataBean> = ArrayList()

    class DataBean {
        var authName: String? = null
        var authNameEn: String = ""
    }
}
