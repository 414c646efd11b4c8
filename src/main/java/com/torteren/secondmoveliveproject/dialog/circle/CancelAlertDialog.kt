/*
 * Builds an alert dialog from an inflated layout and makes its cancel text dismiss it; callers
 * show it through the public alertDialog field.
 */
package com.torteren.secondmoveliveproject.dialog.circle

import androidx.appcompat.app.AppCompatActivity
import com.torteren.secondmoveliveproject.databinding.CancelAlertDialogBinding
import com.torteren.secondmoveliveproject.dialog.DialogUtils

class CancelAlertDialog(private val context: AppCompatActivity) {
    
    val binding = CancelAlertDialogBinding.inflate(context.layoutInflater)
    val alertDialog = DialogUtils.createAlertDialog(context, binding.root, 20, false)
    
    init {
        binding.tvCancel.setOnClickListener { onCancelClick(it) }
    }
    
    /**
     * Dismisses the same dialog instance created at construction; the clicked view is not used.
     */
    private fun onCancelClick(v: android.view.View) {
        alertDialog.dismiss()
    }
}
