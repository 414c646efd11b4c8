package com.torteren.secondmoveliveproject.dialog

import android.app.Activity
import com.torteren.secondmoveliveproject.databinding.CancelAlertDialogBinding

/**
 * A message with cancel and confirm. Cancel dismisses; the caller wires confirm.
 */
class ConfirmDialog(activity: Activity) {

    val binding = CancelAlertDialogBinding.inflate(activity.layoutInflater)
    val dialog = DialogUtils.createAlertDialog(activity, binding.root, 20, false)

    init {
        binding.tvCancel.setOnClickListener { dialog.dismiss() }
    }
}
