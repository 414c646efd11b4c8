package com.torteren.secondmoveliveproject.event

import com.torteren.secondmoveliveproject.bean.HotDynamicBean

/**
 * Posted when a post changes: isDel true when it was deleted, otherwise bean carries its new
 * comment count, like state and like count.
 */
class DynamicEvent(val isDel: Boolean, val bean: HotDynamicBean.DataBean)
