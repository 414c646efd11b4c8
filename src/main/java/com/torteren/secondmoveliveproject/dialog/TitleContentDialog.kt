/*
 * Builds a dialog with a title and a body text, set through chainable setters that return the same
 * instance. The cancel button dismisses it, and the caller shows the exposed alertDialog.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import com.torteren.secondmoveliveproject.databinding.DialogTitleContentBinding

class TitleContentDialog constructor(act: Activity) {
    val activity: Activity
    val binding: DialogTitleContentBinding
    val alertDialog: AlertDialog

    init {
        activity = act
        binding = DialogTitleContentBinding.inflate(activity.layoutInflater)
        alertDialog = DialogUtils.createAlertDialog(activity, binding.root, 10,false)
        binding.tvCancel.setOnClickListener(this::dismissDialog)
    }

    private fun dismissDialog(v: View) {
        alertDialog.dismiss()
    }

    /**
     * This can also be called after the dialog is shown, because it writes straight into the bound
     * view.
     */
    fun setTitle(title: String): TitleContentDialog {
        binding.tvTitle.text = title
        return this
    }

    fun setContent(content: String): TitleContentDialog {
        binding.tvContent.text = content
        return this
    }
}
