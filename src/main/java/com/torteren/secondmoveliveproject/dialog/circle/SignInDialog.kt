/*
 * Shows sign-in info in an AlertDialog. When tvGo is tapped, it opens CircleSignInActivity with
 * the CircleSignInInfoBean as the "signInData" extra and then dismisses. The bean is only stored
 * here and passed on unchanged.
 */
package com.torteren.secondmoveliveproject.dialog.circle

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.torteren.secondmoveliveproject.activity.circle.CircleSignInActivity
import com.torteren.secondmoveliveproject.bean.circle.CircleSignInInfoBean
import com.torteren.secondmoveliveproject.databinding.SignInDialogBinding
import com.torteren.secondmoveliveproject.dialog.DialogUtils

class SignInDialog(context: AppCompatActivity, bean: CircleSignInInfoBean) {
    private val activity: AppCompatActivity
    private val signInInfo: CircleSignInInfoBean

    private val binding: SignInDialogBinding

    /** 对话框 */
    val dialog: AlertDialog

    init {
        this.activity = context
        this.signInInfo = bean

        this.binding = SignInDialogBinding.inflate(context.layoutInflater)
        this.dialog = DialogUtils.createAlertDialog(this.activity, this.binding.root, 20, true)

        /** 跳转到签到页面 */
        this.binding.tvGo.setOnClickListener { openSignInActivity(it) }
    }

    /**
     * 打开签到页面
     */
    private fun openSignInActivity(view: View) {
        // putExtra with an object needs CircleSignInInfoBean to be Serializable or Parcelable, and
        // the receiving activity must read the same "signInData" key. The dialog is dismissed only
        // after the start request is issued.
        activity.startActivity(
            Intent(activity, CircleSignInActivity::class.java)
                .putExtra("signInData", signInInfo)
        )

        dialog.dismiss()
    }

}
