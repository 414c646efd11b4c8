package com.torteren.secondmoveliveproject.fragment.circle

/**
 * One post of the feed from the user's circles.
 */
class CircleFeedItemBean {
    var content: String? = null
}
