package com.torteren.secondmoveliveproject.utils

import android.os.SystemClock

object ClickUtils {
    private const val MIN_INTERVAL = 500L
    private var lastClickTime = 0L

    /**
     * True for a click that comes less than 500 ms after the last one; such a click is to be
     * ignored. A clock that has started again (now not after the last click) counts as no recent
     * click.
     */
    @JvmStatic
    fun isFastDoubleClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = now > lastClickTime && now - lastClickTime < MIN_INTERVAL && lastClickTime != 0L
        lastClickTime = now
        return fast
    }
}
