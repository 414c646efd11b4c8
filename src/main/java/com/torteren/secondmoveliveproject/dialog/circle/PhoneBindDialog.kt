/*
 * Collects a phone number, asks CircleViewModel to send an SMS code and shows the outcome as a
 * toast. The constructor wires the cancel and send buttons and subscribes to sendCodeResult.
 * sendCode checks only the number's length before making the request, and the observer turns each
 * returned WrapperBean into a message.
 */
package com.torteren.secondmoveliveproject.dialog.circle

import android.app.AlertDialog
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.databinding.PhoneDialogBinding
import com.torteren.secondmoveliveproject.dialog.DialogUtils
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel

class PhoneBindDialog(context: AppCompatActivity) {
    private val activity: AppCompatActivity

    val binding: PhoneDialogBinding

    /** 对话框 */
    val dialog: AlertDialog

    /** 发送验证码、获取验证码 */
    private val smsRepository = CircleViewModel()

    init {
        this.activity = context

        this.binding = PhoneDialogBinding.inflate(context.layoutInflater)
        this.dialog = DialogUtils.createAlertDialog(this.activity, this.binding.root, 20, false)

        /** 取消关闭 */
        this.binding.tvCancel.setOnClickListener { dismissDialog(it) }

        /** 发送验证码 */
        this.binding.tvSendCode.setOnClickListener { sendCode(it) }

        // The observer is registered once per dialog instance, and each result delivered to it
        // shows a toast.
        smsRepository.sendCodeResult.observe {
            showCodeResult(it)
        }
    }

    /**
     * 取消关闭
     */
    private fun dismissDialog(view: View) {
        dialog.dismiss()
    }

    /**
     * 发送验证码
     */
    private fun sendCode(view: View) {
        val phone = binding.etPhone.text.toString().trim()
        // This method validates only the length: any trimmed text of exactly 11 characters passes,
        // digits or not.
        if (phone.length != 11) {
            ToastUtils.showToast("请输入正确的手机号")
            return
        }

        smsRepository.sendSmsCode(phone)

    }

    /**
     * 显示验证码发送结果
     */
    private fun showCodeResult(bean: WrapperBean) {
        // A code of 0 counts as success. Any other code shows bean.msg as it is given.
        if (bean.code == 0) {
            ToastUtils.showToast("验证码已发送")
        } else {
            ToastUtils.showToast(bean.msg)
        }
    }
}
