package com.by.im.event

/**
 * Posted on EventBus after the user left a group.
 */
class QuitGroupEvent
