/*
 * Wraps a layout in a dialog whose cancel text only dismisses it. Any other buttons must be wired
 * by the caller through binding.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Activity
import com.torteren.secondmoveliveproject.databinding.SimpleDialogBinding

class SimpleDialog(
    act: Activity
) {
    val binding = SimpleDialogBinding.inflate(act.layoutInflater)
    val dialog = DialogUtils.createDialog(binding.root)

    init {
        binding.tvCancel.setOnClickListener {
            dialog.dismiss()
        }
    }
}
