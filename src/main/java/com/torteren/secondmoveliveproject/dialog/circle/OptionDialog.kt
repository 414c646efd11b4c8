/*
 * Presents three options and a cancel button in a Dialog built by DialogUtils, and reports which
 * option was tapped through OptionListener. Each option handler first notifies the listener with
 * 1, 2 or 3 and then dismisses. Cancel only dismisses, with no callback.
 */
package com.torteren.secondmoveliveproject.dialog.circle

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.torteren.secondmoveliveproject.databinding.OptionDialogBinding
import com.torteren.secondmoveliveproject.dialog.DialogUtils

class OptionDialog(act: Activity) {
    private val activity: Activity
    private val binding: OptionDialogBinding
    val dialog: Dialog
    /**
     * This listener is optional. While it is null, option taps still close the dialog but the
     * choice is lost, so set it before showing the dialog.
     */
    var listener: OptionDialog.OptionListener? = null

    interface OptionListener {
        /**
         * kind: 1、2、3 分别对应三个选项
         */
        fun onOptionSelected(kind: Int)
    }

    init {
        activity = act
        binding = OptionDialogBinding.inflate(activity.layoutInflater)
        dialog = DialogUtils.createDialog(binding.root)

        binding.tvCancel.setOnClickListener { closeClick(it) }

        binding.tvFirstOption.setOnClickListener { onFirstOptionClick(it) }

        binding.tvSecondOption.setOnClickListener { onSecondOptionClick(it) }

        binding.tvThirdOption.setOnClickListener { onThirdOptionClick(it) }
    }

    private fun closeClick(view: View) {
        dialog.dismiss()
    }

    private fun onFirstOptionClick(view: View) {
        listener?.onOptionSelected(1)
        dialog.dismiss()
    }

    private fun onSecondOptionClick(view: View) {
        listener?.onOptionSelected(2)
        dialog.dismiss()
    }

    private fun onThirdOptionClick(view: View) {
        listener?.onOptionSelected(3)
        dialog.dismiss()
    }
}
