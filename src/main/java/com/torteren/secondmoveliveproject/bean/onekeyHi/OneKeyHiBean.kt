package com.torteren.secondmoveliveproject.bean.onekeyHi

/**
 * One greeting: a text, a voice or an image (content holds the text or the file's URL), with how
 * often it was sent and answered. oneChatstate 1 = approved.
 */
class OneKeyHiBean(
    val id: Int = 0,
    val content: String? = null,
    val voiceSize: Int = 0,
    val oneChatSendNum: Int = 0,
    val oneChatReplyNum: Int = 0,
    val oneChatstate: Int = 0
)
