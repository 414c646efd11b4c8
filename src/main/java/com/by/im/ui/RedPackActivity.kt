/*
 * Collects a red packet's remark, diamond amount and count, sends them through RedPackViewModel,
 * and returns the new packet's id to the calling screen. The intent's red_type picks between a
 * single-recipient exclusive packet (2) and a group lucky-draw packet (any other value, default
 * 3). That choice decides which layout rows are visible and which request fields are sent.
 * onCreate must read the extras before initView, and observeViewModel must run before any submit
 * because it creates redPackVM. requestMap is filled on submit and read again by finishWithResult
 * to return the content that was sent.
 */
package com.by.im.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.luck.picture.lib.utils.ToastUtils as PictureToastUtils
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.BaseObjectBean
import com.torteren.secondmoveliveproject.databinding.ActivityRedPackBinding
import com.torteren.secondmoveliveproject.utils.AlertDialogHelper
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.torteren.secondmoveliveproject.viewmodel.RedPackViewModel

class RedPackActivity : BaseActivityNew() {
    private lateinit var binding: ActivityRedPackBinding
    private lateinit var redPackVM: RedPackViewModel
    private var redType = 3 // 2 专属 3 拼手气
    private var receiverID = ""
    private var receiverChatId = ""
    private var receiverNickname = ""
    private var groupID = ""

    /**
     * Kept as a field so finishWithResult can read back the content actually sent; it is cleared
     * at the start of each submit.
     */
    private val requestMap = hashMapOf<String, Any>()

    companion object {
        const val DEFAULT_CONTEXT = "恭喜发财"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRedPackBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.clTitle)

        redType = intent.getIntExtra("red_type", 3)
        groupID = intent.getStringExtra("group_id") ?: ""
        // Receiver extras are read only for exclusive packets; for group packets they stay empty
        // strings.
        if (redType == 2) {
            receiverID = intent.getStringExtra("receiver_id") ?: ""
            receiverChatId = intent.getStringExtra("receiver_chat_id") ?: ""
            receiverNickname = intent.getStringExtra("receiver_nickname") ?: ""
        }

        initView()
        observeViewModel()
        initListener()
    }

    private fun initView() {
        if (redType == 2) {
            // 专属红包
            binding.rlAccept.visibility = View.VISIBLE
            binding.rlSendSpecial.visibility = View.GONE
            binding.tvTitle.text = "专属红包"
            binding.tvUserName.text = receiverNickname
        } else {
            binding.rlAccept.visibility = View.GONE
            binding.rlSendSpecial.visibility = View.VISIBLE
            binding.tvTitle.text = "群拼手气红包"
        }
    }

    private fun observeViewModel() {
        redPackVM = RedPackViewModel()
        // Every result, success or failure, goes through handleResult, which hides the loading
        // shown by onSubmitClick.
        redPackVM.getRedPackResultLiveData().observe(this) { result ->
            handleResult(result)
        }
    }

    private fun handleResult(result: BaseObjectBean) {
        hideLoading()
        when (result.status) {
            0 -> {
                // 成功
                val redId = result.data as String
                finishWithResult(redId)
            }

            // Status 1002 shows a dialog instead of a toast.
            1002 -> {
                val dialogHelper = AlertDialogHelper(this)
                dialogHelper.setCallback(object : AlertDialogHelper.AlertCallback {

                    override fun onConfirm() {
                    }
                })
                dialogHelper.createDialog().show()
            }

            else -> {
                // Other statuses show the server message only when there is one; otherwise the
                // screen stays as it is with loading hidden.
                if (!result.msg.isNullOrEmpty()) {
                    PictureToastUtils.showToast(this, result.msg)
                }
            }
        }
    }

    private fun initListener() {
        binding.ivBack.setOnClickListener(this::onBackClick)
        binding.btnSend.setOnClickListener(this::onSubmitClick)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onSubmitClick(view: View) {
        val remark = binding.inputTextRemark.text.toString().trim()
        val price = binding.inputTextPrice.text.toString().trim()
        val num = binding.inputTextNum.text.toString().trim()
        // Only an empty field or exactly "0" is rejected here; the price text is otherwise sent as
        // typed, as a String.
        if (price.isEmpty() || price == "0") {
            ToastUtils.showToast("请设置钻石数")
            return
        }

        requestMap.clear()
        // An empty remark falls back to DEFAULT_CONTEXT, and that value is also what
        // finishWithResult returns as content.
        requestMap["content"] = remark.ifEmpty {
            DEFAULT_CONTEXT
        }
        requestMap["userId"] = UserSession.getUserInfo(this).data.id
        requestMap["groupId"] = groupID
        if (redType == 2) {// 专属
            requestMap["otherId"] = receiverID
            // Exclusive packets always send a count of 1 as an Int and ignore the count field,
            // while group packets send the typed text.
            requestMap["num"] = 1
        } else {// 群
            // Returning here leaves requestMap partly filled; the next submit clears it before
            // refilling.
            if (num.isEmpty() || num == "0") {
                ToastUtils.showToast("请设置红包数")
                return
            }
            requestMap["num"] = num
        }
        requestMap["price"] = price
        // packetsType carries redType unchanged, for example 3 for a group packet.
        requestMap["packetsType"] = redType
        showLoading()
        redPackVM.sendRedPack(requestMap)
    }

    private fun finishWithResult(redId: String) {
        val intent = Intent()
        intent.putExtra("redId", redId)
        // selectType lets the caller tell an exclusive packet (2) from a group one.
        intent.putExtra("selectType", redType)
        intent.putExtra("content", requestMap["content"].toString())
        setResult(RESULT_OK, intent)
        finish()
    }
}
