package com.by.im.message

/**
 * The chat message a red packet is sent as: the packet's id, its type (2 exclusive, 3 group) and
 * its greeting, as RedPackActivity returns them.
 */
class ImGroupRedPackMessage(val redId: String = "", val selectType: Int = 3, val content: String = "")
