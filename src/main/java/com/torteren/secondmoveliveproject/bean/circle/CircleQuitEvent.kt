package com.torteren.secondmoveliveproject.bean.circle

/**
 * Posted on EventBus after the user left or dissolved the circle with this id; owner tells which
 * list the circle leaves.
 */
class CircleQuitEvent(val id: Int, val owner: Boolean)
