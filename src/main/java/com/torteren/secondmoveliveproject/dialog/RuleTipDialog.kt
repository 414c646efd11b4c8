/*
 * Builds a dialog listing three rule lines, each rendered from HTML so that its bracketed note
 * appears in red. The confirm button only dismisses it, and the caller shows the exposed
 * alertDialog.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.AlertDialog
import android.text.Html
import android.view.View
import com.torteren.secondmoveliveproject.base.BaseActivity
import com.torteren.secondmoveliveproject.databinding.DialogRuleTipBinding

class RuleTipDialog(act: BaseActivity) {

    val activity: BaseActivity
    val binding: DialogRuleTipBinding
    val alertDialog: AlertDialog
    init {
        activity = act
        binding = DialogRuleTipBinding.inflate(activity.layoutInflater)
        alertDialog = DialogUtils.createAlertDialog(activity, binding.root, false)
        binding.tvConfirm.setOnClickListener(this::dismissDialog)
        // Html.fromHtml turns the font tag into a colored span, so only the bracketed suffix is
        // red.
        binding.tvTip1.text=Html.fromHtml("<html>1、发布淫秽色情信息<font color='#ff0000'> (封号处理)</font></html>")
        binding.tvTip2.text=Html.fromHtml("<html>2、发布裸露色情照片<font color='#ff0000'> (封号处理)</font></html>")
        binding.tvTip3.text=Html.fromHtml("<html>3、不正当交友信息等国家明令禁止的内容<font color='#ff0000'> (封号处理)</font></html>")
    }
    private fun dismissDialog(v: View) {
        alertDialog.dismiss()
    }

}
