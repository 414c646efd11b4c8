/*
 * Builds a dialog that shows a title and a body text. setTitle and setContent return the same
 * instance, so the calls can be chained before the caller shows the exposed dialog.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Activity
import android.app.Dialog
import com.torteren.secondmoveliveproject.databinding.DialogInfoBinding

class InfoDialog(act: Activity) {
    val activity: Activity
    val binding: DialogInfoBinding
    val dialog: Dialog

    init {
        activity = act
        binding = DialogInfoBinding.inflate(activity.layoutInflater)
        dialog = DialogUtils.createDialog(activity, binding.root, true)
    }

    fun setTitle(title: String):InfoDialog {
        binding.tvTitle.text = title
        return this
    }

    fun setContent(content: String):InfoDialog {
        binding.tvContent.text = content
        return this
    }
}
