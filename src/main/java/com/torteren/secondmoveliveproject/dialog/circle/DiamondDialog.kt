/*
 * Displays a diamond amount string in an AlertDialog built by DialogUtils. The text is written to
 * tvDiamond once, at construction. No buttons are wired here, so callers close the dialog through
 * dialog or attach handlers through binding.
 */
package com.torteren.secondmoveliveproject.dialog.circle

import android.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.torteren.secondmoveliveproject.databinding.DiamondDialogBinding
import com.torteren.secondmoveliveproject.dialog.DialogUtils

class DiamondDialog(context: AppCompatActivity, diamond: String) {
    private val activity: AppCompatActivity
    private val diamond: String

    val binding: DiamondDialogBinding

    /** 对话框 */
    val dialog: AlertDialog

    init {
        this.activity = context
        this.diamond = diamond

        this.binding = DiamondDialogBinding.inflate(context.layoutInflater)
        this.dialog = DialogUtils.createAlertDialog(this.activity, this.binding.root, 20, false)

        this.binding.tvDiamond.text = diamond
    }
}
