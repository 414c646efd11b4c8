/*
 * Shows caller-supplied text in an alert dialog whose content view scrolls, with a close control
 * that dismisses it. setData only replaces the text.
 */
package com.torteren.secondmoveliveproject.dialog.invite

import android.text.method.ScrollingMovementMethod
import androidx.appcompat.app.AppCompatActivity
import com.torteren.secondmoveliveproject.databinding.TextContentBinding
import com.torteren.secondmoveliveproject.dialog.DialogUtils

class TextContentDialog(private val context: AppCompatActivity) {
    
    private val binding = TextContentBinding.inflate(context.layoutInflater)
    val alertDialog = DialogUtils.createAlertDialog(context, binding.root, 16, false)
    
    init {
        binding.tvClose.setOnClickListener { onCloseClick(it) }
        // ScrollingMovementMethod lets the TextView scroll text longer than its height by touch.
        binding.tvContent.movementMethod = ScrollingMovementMethod()
    }
    
    fun setData(content: String) {
        binding.tvContent.text = content
    }
    
    private fun onCloseClick(v: android.view.View) {
        alertDialog.dismiss()
    }
}
