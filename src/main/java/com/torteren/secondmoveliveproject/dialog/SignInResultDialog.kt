/*
 * Shows the rewards from a sign-in, one row per reward kind, and hides any row whose amount is
 * none.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.AlertDialog
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.torteren.secondmoveliveproject.bean.SignInResultBean
import com.torteren.secondmoveliveproject.databinding.SignInResultDialogBinding

class SignInResultDialog(context: FragmentActivity, bean: SignInResultBean) {

    private val activity: FragmentActivity = context
    private val binding: SignInResultDialogBinding = SignInResultDialogBinding.inflate(context.layoutInflater)
    val dialog: AlertDialog = DialogUtils.createDialog(activity, binding.root, 20, false)


    init {
        binding.ivClose.setOnClickListener { dialog.dismiss() }

        // Diamonds arrive as a string, so null, empty and "0" all count as none and hide the row.
        if (bean.diamond.isNullOrEmpty() || TextUtils.equals(bean.diamond, "0")) {
            binding.llDiamond.visibility = View.GONE
        } else {
            binding.llDiamond.visibility = View.VISIBLE
            binding.tvDiamond.text = bean.diamond + "钻石"
        }

        // Video coupons are an int, so 0 hides the row and any other value shows as a count, e.g.
        // 3 gives 视频券*3.
        if (bean.freetime == 0) {
            binding.rlVideo.visibility = View.GONE
        } else {
            binding.rlVideo.visibility = View.VISIBLE
            binding.tvVideo.text = "视频券*" + bean.freetime
        }

        // Chat coupons follow the same rule: 0 hides the row, and 2 would show 聊天券*2.
        if (bean.chatCoupons == 0) {
            binding.rlChat.visibility = View.GONE
        } else {
            binding.rlChat.visibility = View.VISIBLE
            binding.tvChat.text = "聊天券*" + bean.chatCoupons
        }
    }


}
