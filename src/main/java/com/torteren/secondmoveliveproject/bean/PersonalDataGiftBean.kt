package com.torteren.secondmoveliveproject.bean

/**
 * A user's gift wall with the profile details shown beside it.
 */
class PersonalDataGiftBean {
    var data: DataBean? = null

    class DataBean {
        var giftList: List<GiftListBean> = ArrayList()
        var biaoqian: String? = null
        var age: Int = 0
        var xueli: String? = null
        var address: String? = null
        var nianshouru: String? = null
        var xingzuo: String? = null
        var shengao: String? = null
        var zhiye: String? = null

        /** A gift the user received. */
        class GiftListBean
    }
}
