/*
 * Each build() call makes a new dialog, and confirm reads callback only when tapped, so
 * setCallback may come before or after building; with none set, confirm just closes the dialog.
 * createDialog and buildDialog both return build().
 */
package com.torteren.secondmoveliveproject.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog

/**
 * The "balance too low" prompt; its confirm button goes to the callback.
 */
class AlertDialogHelper(private val activity: Activity) {

    private var callback: AlertCallback? = null

    interface AlertCallback {
        fun onConfirm()
    }

    fun setCallback(callback: AlertCallback) {
        this.callback = callback
    }

    fun build(): Dialog {
        return AlertDialog.Builder(activity)
            .setMessage("余额不足，请先充值")
            .setPositiveButton("去充值") { _, _ -> callback?.onConfirm() }
            .setNegativeButton("取消", null)
            .create()
    }

    fun createDialog(): Dialog = build()

    fun buildDialog(): Dialog = build()
}
