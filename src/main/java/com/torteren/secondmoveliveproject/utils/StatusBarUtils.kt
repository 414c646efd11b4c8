package com.torteren.secondmoveliveproject.utils

import android.app.Activity

object StatusBarUtils {
    /**
     * Height of the status bar in pixels, 0 when the system does not tell it.
     */
    @JvmStatic
    fun getStatusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }
}
