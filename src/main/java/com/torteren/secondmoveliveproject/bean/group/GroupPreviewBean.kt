package com.torteren.secondmoveliveproject.bean.group

/**
 * A group's preview: its members, today's sign-ins and the diamond jackpot.
 */
class GroupPreviewBean {
    var allGroupUser: List<AllGroupUserDTO> = ArrayList()
    var signInList: List<SignInListDTO> = ArrayList()
    var rongMinGroupJackpot: RongMinGroupJackpotDTO? = null

    /** A member; onlinestatus 1 = online. */
    class AllGroupUserDTO {
        var onlinestatus: Int = 0
        var pic: String? = null
    }

    /** A member who signed in. */
    class SignInListDTO {
        var nick: String? = null
        var pic: String? = null
    }

    /** taskType 1 = image post, 3 = voice post, else video post. */
    class RongMinGroupJackpotDTO {
        var taskType: Int = 0
        var visitNum: Int = 0
        var signinNum: Int = 0
        var onlineNum: Int = 0
        var manDia: Int = 0
        var woManDia: Int = 0
        var surplusDia: Int = 0
        var receiveDia: Int = 0
    }
}
