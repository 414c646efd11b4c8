package com.torteren.secondmoveliveproject.utils.player

import android.view.View
import android.view.ViewGroup

object VideoViewUtils {
    /** Takes view out of the layout that holds it, so it can be added to another one. */
    @JvmStatic
    fun removeFromParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }
}
