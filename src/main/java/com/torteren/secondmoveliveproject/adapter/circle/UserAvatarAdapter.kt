package com.torteren.secondmoveliveproject.adapter.circle

/** The avatar row of the circle-posts feed: the same row as a circle's online members. */
typealias UserAvatarAdapter = OnlineUserAdapter
