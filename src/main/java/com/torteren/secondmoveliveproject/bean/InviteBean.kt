package com.torteren.secondmoveliveproject.bean

/**
 * The user's invite page: income, the invited users of one page, the invite links for women (Nv)
 * and men (Nan), and what the user may do: bindAuth 1 = bind an email and phone, fromsAuth 1 =
 * request records by date.
 */
class InviteBean {
    var ruleTxt: String? = null
    var bindAuth: Int = 0
    var fromsAuth: Int = 0
    var email: String? = null
    var todayIncome: String? = null
    var totalIncome: String? = null
    var inviteUrlNv: String = ""
    var inviteUrlNan: String = ""
    var list: List<InviteUserBean> = ArrayList()

    /** An invited user; isReal 2 = verified. */
    class InviteUserBean {
        var nick: String? = null
        var usercode: String? = null
        var pic: String? = null
        var yesterdayIncome: String? = null
        var totalIncome: String? = null
        var endonlinetime: String? = null
        var isReal: Int = 0
    }
}
