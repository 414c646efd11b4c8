/*
 * Collects an email and a four-character phone entry and submits them through its own
 * InviteViewModel. On a code 0 result it notifies the optional listener and closes. The result
 * message is toasted in every case. Close and cancel both only dismiss.
 */
package com.torteren.secondmoveliveproject.dialog.invite

import androidx.appcompat.app.AppCompatActivity
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.databinding.PhoneBindBinding
import com.torteren.secondmoveliveproject.dialog.DialogUtils
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.viewmodel.InviteViewModel

class PhoneBindDialog(private val context: AppCompatActivity) {
    
    private val binding = PhoneBindBinding.inflate(context.layoutInflater)
    val dialog = DialogUtils.createDialog(binding.root)
    private var listener: PhoneBindListener? = null
    
    private val viewModel = InviteViewModel()
    
    init {
        // The !! makes a null result throw rather than be skipped.
        viewModel.emailPhoneResult().observe { onBindResult(it!!) }
        binding.ivClose.setOnClickListener { onCloseClick(it) }
        binding.tvCancel.setOnClickListener { onCancelClick(it) }
        binding.tvConfirm.setOnClickListener { onSubmitClick(it) }
    }
    
    private fun onBindResult(bean: WrapperBean) {
        if (bean.code == 0) {
            listener?.onBindSuccess()
            dialog.dismiss()
        }
        ToastUtils.showToast(bean.msg)
    }
    
    private fun onCloseClick(v: android.view.View) {
        dialog.dismiss()
    }
    
    private fun onCancelClick(v: android.view.View) {
        dialog.dismiss()
    }
    
    private fun onSubmitClick(v: android.view.View) {
        val email = binding.etEmail.text.toString().trim()
        val phone4 = binding.etPhone.text.toString().trim()
        
        // The phone field must be exactly four characters after trimming: "1234" passes, while
        // "123" or "12345" show a toast. The email is only checked for being non-empty.
        if (email.isEmpty() || phone4.length != 4) {
            ToastUtils.showToast("请输入邮箱和手机号后4位")
            return
        }
        
        viewModel.submitEmailPhone(email, phone4)
    }
    
    fun setListener(listener: PhoneBindListener) {
        this.listener = listener
    }
    
    interface PhoneBindListener {
        fun onBindSuccess()
    }
}
