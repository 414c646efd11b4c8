package com.torteren.secondmoveliveproject.bean.circle

/**
 * Posted on EventBus after a circle's settings were saved; bean is the circle as now saved.
 */
class CircleInfoChangeEvent(val bean: CircleBean?)
