package com.torteren.secondmoveliveproject.bean.circle

/**
 * Posted on EventBus when a post changed elsewhere; position is its row in the list it came from.
 */
class CircleDynamicChangeEvent(val position: Int, val bean: CircleDynamicBean)
