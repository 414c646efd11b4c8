package com.torteren.secondmoveliveproject.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/**
 * A spinner in a dialog, shown while a request runs.
 */
class LoadingDialog(context: Context) {
    private val dialog: Dialog = Dialog(context).apply {
        setContentView(ProgressBar(context))
        setCancelable(false)
    }

    fun showLoadingDialog() {
        if (!dialog.isShowing) dialog.show()
    }

    fun dismissLoadingDialog() {
        if (dialog.isShowing) dialog.dismiss()
    }
}
