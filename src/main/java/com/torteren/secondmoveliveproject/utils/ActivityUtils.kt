package com.torteren.secondmoveliveproject.utils

import android.app.Activity
import android.content.Context
import android.media.AudioManager

object ActivityUtils {

    /** True, with a toast, while a phone or voice call holds the audio: no new call can start. */
    @JvmStatic
    fun isBusy(activity: Activity): Boolean {
        val mode = (activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager).mode
        val busy = mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION
        if (busy) {
            ToastUtils.showShort("正在通话中，请稍后再试")
        }
        return busy
    }

    /** True when no call can start from this screen: it is closing, or a call is already on. */
    @JvmStatic
    fun isCallUnavailable(activity: Activity): Boolean {
        return activity.isFinishing || isBusy(activity)
    }

    /** True when this screen is closing or gone: nothing may be opened from it any more. */
    @JvmStatic
    fun isActivityDestroyed(activity: Activity): Boolean {
        return activity.isFinishing || activity.isDestroyed
    }

    /** True, silently, when this screen may not open another one (see isActivityDestroyed). */
    @JvmStatic
    fun isRestricted(activity: Activity): Boolean {
        return isActivityDestroyed(activity)
    }
}
