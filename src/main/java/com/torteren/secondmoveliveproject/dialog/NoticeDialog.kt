/*
 * Puts the notice in an AlertDialog with 20 dp side margins that is not cancelable, so back
 * presses and outside taps leave it open.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Activity
import com.torteren.secondmoveliveproject.databinding.NoticeDialogBinding

/**
 * Shows a circle's notice; the caller wires the confirm button.
 */
class NoticeDialog(activity: Activity) {

    val binding = NoticeDialogBinding.inflate(activity.layoutInflater)
    val dialog = DialogUtils.createAlertDialog(activity, binding.root, 20, false)

    /**
     * Each call replaces the earlier text; null becomes empty.
     */
    fun setContent(title: String?, content: String?) {
        binding.tvTitle.text = title ?: ""
        binding.tvContent.text = content ?: ""
    }
}
