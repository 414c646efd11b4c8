package com.torteren.secondmoveliveproject.bean

/**
 * The daily sign-in card.
 */
class SignBean {
    /** onDay is the number of days signed in a row; list the days of the cycle with their rewards. */
    class DataBean {
        var onDay: Int = 0
        var list: List<ListBean> = ArrayList()

        class ListBean {
            var day: String? = null
            var reward: String? = null
        }
    }
}
