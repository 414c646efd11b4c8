package com.torteren.secondmoveliveproject.bean.group

/**
 * A request to join a group, waiting for the owner to agree or refuse: id is the request's id.
 */
class JoinGroupCheckBean {
    var id: Int = 0
    var nick: String? = null
    var pic: String? = null
}
