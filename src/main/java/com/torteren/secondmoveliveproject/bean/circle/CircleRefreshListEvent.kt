package com.torteren.secondmoveliveproject.bean.circle

/**
 * Posted on EventBus after the user joined circle circleId, so circle lists reload.
 */
class CircleRefreshListEvent(val circleId: String)
