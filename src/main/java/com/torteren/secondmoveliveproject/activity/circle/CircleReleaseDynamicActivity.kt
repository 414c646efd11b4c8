/*
 * Builds one CircleDynamicRequest across the screen's lifetime and sends it through
 * CircleViewModel. The group and user ids are set on create, PaySettingDialog gets the same
 * request for paid settings, and the text is copied when release is tapped. Every result shows a
 * toast, and code 0 closes the screen.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleDynamicRequest
import com.torteren.secondmoveliveproject.databinding.CircleReleaseDynamicBinding
import com.torteren.secondmoveliveproject.dialog.circle.PaySettingDialog
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel

/**
 * Publishes a post in the circle passed in "data": its text, and paid-content settings made in
 * PaySettingDialog. A published post closes the screen.
 */
class CircleReleaseDynamicActivity : AppCompatActivity() {

    /**
     * This is the request that release sends; each PaySettingDialog opened here is given this
     * object.
     */
    val request = CircleDynamicRequest()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val circle = intent.getSerializableExtra("data") as CircleBean?
        val binding = CircleReleaseDynamicBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvCircleName.text = circle?.minGroupName
        // Without a "data" circle the request goes out with groupId 0.
        request.groupId = circle?.id ?: 0
        request.userId = UserSession.getUserInfo(this).data.id
        val viewModel = CircleViewModel()
        viewModel.releaseData.observe(this) {
            ToastUtils.showToast(it.msg)
            // The toast appears for every result, success or not; only code 0 closes the screen.
            if (it.code == 0) finish()
        }
        binding.tvPaySetting.setOnClickListener {
            val dialog = PaySettingDialog(this, request)
            dialog.listener = object : PaySettingDialog.OnConfirmListener {
                override fun onConfirm(request: CircleDynamicRequest) {
                    // The label only: for example, isMoney 1 with moneyNum 5 reads "付费 5", and any
                    // other isMoney reads "免费".
                    binding.tvPaySetting.text = if (request.isMoney == 1) "付费 ${request.moneyNum}" else "免费"
                }
            }
            dialog.dialog.show()
        }
        // The text is read at tap time, and each tap sends one more request.
        binding.tvRelease.setOnClickListener {
            request.content = binding.etContent.text.toString()
            viewModel.releaseDynamic(request)
        }
    }
}
