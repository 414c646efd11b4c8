package com.torteren.secondmoveliveproject.bean

/**
 * The gift list reply; only its gift entries are used.
 */
class IMGifsListDataBean {
    class DataBean {
        /** A gift: its id, price in diamonds, name and picture. */
        class GiftListBean {
            var id: Int = 0
            var goldmoney: Int = 0
            var giftname: String? = null
            var picture: String? = null
        }
    }
}
