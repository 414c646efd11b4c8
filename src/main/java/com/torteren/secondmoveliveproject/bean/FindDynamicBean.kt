package com.torteren.secondmoveliveproject.bean

/** A post of the circle-posts feed: the same post as the recommended feed's. */
typealias FindDynamicBean = HotDynamicBean.DataBean
