/*
 * Edits the payment settings of a CircleDynamicRequest: a master paid switch, an amount, and a
 * choice between making all images paid or allowing a preview count. bindData copies the request
 * into the views and flags at construction. The two mode toggles and the preview-count watcher
 * keep imagePayChecked and countPayChecked from both being true, and mirror the active mode into
 * cbPayContent. Confirm validates the inputs and writes them back into the same request object,
 * while cancel writes back without validation. Both then call OnConfirmListener, and they dismiss
 * the dialog only when a listener is set.
 */
package com.torteren.secondmoveliveproject.dialog.circle

import android.app.Activity
import android.app.Dialog
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.bean.circle.CircleDynamicRequest
import com.torteren.secondmoveliveproject.databinding.PaySettingBinding
import com.torteren.secondmoveliveproject.dialog.DialogUtils
import com.torteren.secondmoveliveproject.utils.ToastUtils

class PaySettingDialog(act: Activity, data: CircleDynamicRequest) {
    private val activity: Activity
    val binding: PaySettingBinding
    val dialog: Dialog
    /**
     * This listener receives the request from both confirm and cancel. While it is null, neither
     * button closes the dialog, and at most the request fields are updated.
     */
    var listener: PaySettingDialog.OnConfirmListener? = null
    /**
     * Seeded from request.isMoney == 1 in bindData. Confirm stops with a toast while this is
     * false.
     */
    private var moneyEnabled: Boolean = false//总开关
    /**
     * True means all images are paid, and it is written back as isMoneyimageNum "0". It is public,
     * but setting it directly updates neither tvAllPaid nor cbPayContent.
     */
    var imagePayChecked: Boolean = false
    /**
     * True means the count in etPreviewCount applies. It is exposed read-only through
     * isCountPayChecked.
     */
    private var countPayChecked: Boolean = false
    /**
     * This is the caller's object. confirm and checkCancel set its fields in place and then hand
     * the same instance to the listener.
     */
    val request: CircleDynamicRequest

    interface OnConfirmListener {
        fun onConfirm(request: CircleDynamicRequest)
    }

    fun isCountPayChecked(): Boolean {
        return countPayChecked
    }

    init {
        activity = act
        request = data
        binding = PaySettingBinding.inflate(activity.layoutInflater)
        dialog = DialogUtils.createDialog(binding.root)

        binding.tvCancel.setOnClickListener { closeClick(it) }

        binding.tvConfirm.setOnClickListener { confirmClick(it) }

        binding.ivPaySwitch.setOnClickListener { toggleMoney(it) }

        binding.tvAllPaid.setOnClickListener { toggleImagePay(it) }

        binding.tvPreview.setOnClickListener { toggleCountPay(it) }

        binding.etPreviewCount.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            // Any non-empty text selects preview-count mode, clears the all-paid choice and checks
            // cbPayContent. Clearing the field does not leave count mode.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(!TextUtils.isEmpty(s)){
                    binding.tvPreview.setBackgroundResource(R.drawable.circle_shape_release_pay_select_bg)
                    imagePayChecked=false
                    binding.tvAllPaid.setBackgroundResource(R.drawable.circle_shape_release_pay_bg)
                    countPayChecked = true
                    binding.cbPayContent.isChecked = isCountPayChecked()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        // bindData runs after the watcher is registered, so its setText on etPreviewCount also
        // goes through onTextChanged and re-applies count mode.
        bindData()
    }

    private fun closeClick(view: View) {
        checkCancel()
    }

    private fun confirmClick(view: View) {
        confirm()
    }

    /**
     * Only the flag and the icon change; the amount and content choices are kept.
     */
    private fun toggleMoney(view: View) {
        moneyEnabled = !moneyEnabled
        binding.ivPaySwitch.setImageResource(if (moneyEnabled) R.drawable.mine_switch_open else R.drawable.mine_switch_close)
    }

    /**
     * Turning this on clears countPayChecked and its highlight. Turning it off leaves both modes
     * false, so cbPayContent ends unchecked and confirm will ask for content.
     */
    private fun toggleImagePay(view: View) {
        imagePayChecked = !imagePayChecked
        if (!imagePayChecked) {
            binding.tvAllPaid.setBackgroundResource(R.drawable.circle_shape_release_pay_bg)
        } else {
            binding.tvAllPaid.setBackgroundResource(R.drawable.circle_shape_release_pay_select_bg)
            countPayChecked = false
            binding.tvPreview.setBackgroundResource(R.drawable.circle_shape_release_pay_bg)
        }
        binding.cbPayContent.isChecked = imagePayChecked
    }

    /**
     * Works like toggleImagePay with the roles swapped. Turning it off does not clear
     * etPreviewCount, and the next typed character switches count mode back on through the
     * watcher.
     */
    private fun toggleCountPay(view: View) {
        countPayChecked = !countPayChecked
        if (!countPayChecked) {
            binding.tvPreview.setBackgroundResource(R.drawable.circle_shape_release_pay_bg)
        } else {
            binding.tvPreview.setBackgroundResource(R.drawable.circle_shape_release_pay_select_bg)
            imagePayChecked = false
            binding.tvAllPaid.setBackgroundResource(R.drawable.circle_shape_release_pay_bg)
        }
        binding.cbPayContent.isChecked = countPayChecked
    }

    /**
     * Flags and highlights are only set to their on state here, never reset, so this relies on the
     * false defaults present at construction.
     */
    fun bindData(){
        moneyEnabled = request.isMoney == 1
        binding.ivPaySwitch.setImageResource(if (moneyEnabled) R.drawable.mine_switch_open else R.drawable.mine_switch_close)
        binding.etMoney.setText(request.moneyNum)
        // cbPayContent is checked if video or image pay is flagged, and it is never unchecked
        // here.
        if(request.isMoneyVideo == 1||request.isMoneyimage ==1){
            binding.cbPayContent.isChecked = true
        }
        // isMoneyimageNum encodes the mode: "0" means all images are paid, any other non-empty
        // value is a preview count, and empty or null selects neither. For example, "3" sets
        // countPayChecked and puts 3 into etPreviewCount.
        if (!TextUtils.isEmpty(request.isMoneyimageNum)){
            if(request.isMoneyimageNum == "0"){
                imagePayChecked = true
                binding.tvAllPaid.setBackgroundResource(R.drawable.circle_shape_release_pay_select_bg)
            }else {
                countPayChecked = true
                binding.tvPreview.setBackgroundResource(R.drawable.circle_shape_release_pay_select_bg)
                binding.etPreviewCount.setText(request.isMoneyimageNum ?:"")
            }
        }
    }

    //点击确定
    private fun confirm() {
        // Checks run in this order: master switch, non-blank amount, content checkbox, and then,
        // in count mode, a preview count that is neither blank nor exactly "0". The first failure
        // shows a toast and returns with request untouched.
        if (!moneyEnabled){
            ToastUtils.showToast("未开启付费")
            return
        }
        var num = binding.etMoney.text.toString().trim()
        if (num.isNullOrBlank()){
            ToastUtils.showToast("未设置付费金额")
            return
        }
        if (!binding.cbPayContent.isChecked){
            ToastUtils.showToast("付费内容未填写完整，请选择付费内容")
            return
        }
        if (countPayChecked){
            var count = binding.etPreviewCount.text.toString().trim()
            if (count.isNullOrBlank()||count.equals("0")){
                ToastUtils.showToast("请设置大于0预览数量")
                return
            }
        }
        // All-paid mode stores "0". Otherwise the trimmed preview text is stored, which is empty
        // when neither mode is chosen.
        if (imagePayChecked){
            request.isMoneyimageNum="0"
        }else{
            request.isMoneyimageNum = binding.etPreviewCount.text.toString().trim()
        }
        // This is always 1 here, because a false switch already returned above.
        request.isMoney = if (moneyEnabled) 1 else 0
        request.moneyNum = binding.etMoney.text.toString().trim()
        // The single content checkbox sets the video, image and voice flags together, so after
        // confirm all three are equal.
        request.isMoneyVideo =  if (binding.cbPayContent.isChecked) 1 else 0
        request.isMoneyimage = if (binding.cbPayContent.isChecked) 1 else 0
        request.isMoneyvoice = if (binding.cbPayContent.isChecked) 1 else 0
        listener?.let{
            it.onConfirm(request)
            dialog.dismiss()
        }
    }

    //直接关闭
    private fun checkCancel() {
        // Cancel saves the current inputs without validation and passes them on. It reads
        // cbPayContent.isChecked, which bindData sets from the request.
        request.isMoney = if (moneyEnabled) 1 else 0
        // Unlike confirm, this method does not write isMoneyvoice, so that field keeps its
        // previous value.
        request.moneyNum = binding.etMoney.text.toString().trim()
        request.isMoneyVideo =  if (binding.cbPayContent.isChecked) 1 else 0
        request.isMoneyimage = if (binding.cbPayContent.isChecked) 1 else 0
        // Uses the same encoding as confirm: "0" for all-paid, otherwise whatever is in the
        // preview field, which may be empty.
        request.isMoneyimageNum = if (imagePayChecked) "0" else binding.etPreviewCount.text.toString().trim()
        listener?.let{
            it.onConfirm(request)
            dialog.dismiss()
        }
    }
}
