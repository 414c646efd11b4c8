/*
 * Collects an email address and submits it through its own InviteViewModel. It closes only on a
 * code 0 result, notifying the optional listener first. The result message is toasted in every
 * case.
 */
package com.torteren.secondmoveliveproject.dialog.invite

import androidx.appcompat.app.AppCompatActivity
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.databinding.EmailBindBinding
import com.torteren.secondmoveliveproject.dialog.DialogUtils
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.viewmodel.InviteViewModel

class EmailBindDialog(private val context: AppCompatActivity) {
    
    private val binding = EmailBindBinding.inflate(context.layoutInflater)
    val dialog = DialogUtils.createDialog(binding.root)
    private var listener: EmailBindListener? = null
    
    private val viewModel = InviteViewModel()
    
    init {
        viewModel.bindEmailResult().observe { onBindResult(it!!) }
        binding.ivClose.setOnClickListener { onCloseClick(it) }
        binding.tvConfirm.setOnClickListener { onSubmitClick(it) }
    }
    
    private fun onBindResult(bean: WrapperBean) {
        if (bean.code == 0) {
            // The listener runs before dismiss, so it runs while the dialog is still showing.
            listener?.onBindSuccess()
            dialog.dismiss()
        }
        ToastUtils.showToast(bean.msg)
    }
    
    private fun onCloseClick(v: android.view.View) {
        dialog.dismiss()
    }
    
    private fun onSubmitClick(v: android.view.View) {
        val email = binding.etEmail.text.toString().trim()
        // Only a non-empty string containing @ is sent; for example "ab" gets a toast and nothing
        // is submitted.
        if (email.isEmpty() || !email.contains("@")) {
            ToastUtils.showToast("请输入邮箱")
            return
        }
        viewModel.bindEmail(email)
    }
    
    fun setListener(listener: EmailBindListener) {
        this.listener = listener
    }
    
    interface EmailBindListener {
        fun onBindSuccess()
    }
}
