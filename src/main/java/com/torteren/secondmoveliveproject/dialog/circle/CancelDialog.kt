/*
 * Wraps the inflated cancel layout in a Dialog built by DialogUtils, and tapping tvCancel
 * dismisses it. Callers show it through the public dialog field and can reach its views through
 * binding.
 */
package com.torteren.secondmoveliveproject.dialog.circle

import android.app.Dialog
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.torteren.secondmoveliveproject.databinding.CancelDialogBinding
import com.torteren.secondmoveliveproject.dialog.DialogUtils

class CancelDialog(context: AppCompatActivity) {
    private val activity: AppCompatActivity

    val binding: CancelDialogBinding

    val dialog: Dialog

    init {
        this.activity = context

        this.binding = CancelDialogBinding.inflate(context.layoutInflater)

        this.dialog = DialogUtils.createDialog(this.binding.root)

        // The handler only dismisses the dialog and reports nothing back to the caller.
        binding.tvCancel.setOnClickListener { closeClick(it) }


    }

    private fun closeClick(view: View) {
        dialog.dismiss()
    }
}
