/*
 * Shows one red pack's sender, avatar and message, and lets the user open the pack or view its
 * details. The constructor fills the views from the given bean and subscribes to the view model's
 * open and detail results. Tapping open sends a grab request; a successful result writes a state
 * into the chat message's custom data, reports the pack to the server and closes the dialog. The
 * detail button opens the detail screen with the current bean, and so does a successful detail
 * result.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.AlertDialog
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.by.im.message.ImGroupRedPackMessage
import com.by.im.ui.RedPackDetailActivity
import com.google.gson.Gson
import com.torteren.secondmoveliveproject.bean.BaseObjectBean
import com.torteren.secondmoveliveproject.bean.OpenRedPackBean
import com.torteren.secondmoveliveproject.bean.RedPackInfoBean
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.databinding.DialogRedPackBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.torteren.secondmoveliveproject.viewmodel.RedPackViewModel
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean

class RedPackDialog {
    private val activity: AppCompatActivity
    private val binding: DialogRedPackBinding
    private val presenter = RedPackViewModel()
    /**
     * A successful detail result replaces this bean, so the detail screen then receives the fresh
     * one.
     */
    private var detailBean: RedPackInfoBean
    val alertDialog: AlertDialog
    var redPackMessage: ImGroupRedPackMessage?=null
    /**
     * This must be set before a successful open result arrives, because both branches of
     * handleOpenResult force its message to be non-null with !!.
     */
    var tuiMessage: TUIMessageBean ?= null

    constructor(mContext: AppCompatActivity, bean: RedPackInfoBean) {
        activity = mContext
        detailBean = bean
        binding = DialogRedPackBinding.inflate(mContext.layoutInflater)
        alertDialog = DialogUtils.createAlertDialog(activity, binding.root, 10, false)
        // The observers are bound to the activity's lifecycle, not the dialog's, so results still
        // arrive after the dialog is dismissed.
        observeData()
        binding.ivClose.setOnClickListener(this::dismissDialog)
        ImageLoader.loadImage(bean.userheads,binding.ivAvatar)
        binding.tvTitle.text = bean.nick + "发出的红包"
        binding.tvContent.text = "${bean.content}"
        // The detail button is shown only when isGet is 2; any other value hides it.
        if(bean.isGet==2){//已领取
            binding.tvDetail.visibility=View.VISIBLE
        }else{
            binding.tvDetail.visibility=View.GONE
        }
        binding.tvOpen.setOnClickListener(this::onOpenClick)
        binding.tvDetail.setOnClickListener(this::onDetailClick)
    }

    private fun observeData() {
        presenter.openResult().observe(activity, this::handleOpenResult)
        presenter.detailResult().observe(activity, this::handleDetailResult)
    }

    private fun dismissDialog(v: View) {
        alertDialog.dismiss()
    }

    private fun onOpenClick(v: View) {
        // Only isGet 1 sends a request, passing the session user id as a string. Values 2 and 3
        // just show a toast, and any other value does nothing.
        if(detailBean.isGet==1){
            presenter.grabRedPack("${UserSession.getUserInfo(activity).data.id}",detailBean.id)
        }else if(detailBean.isGet==2){
            ToastUtils.showToast("已领取")
        }else if(detailBean.isGet==3){
            ToastUtils.showToast("等待确认中")
        }


    }

    private fun onDetailClick(v: View) {
        openRedPackDetail()
        alertDialog.dismiss()
    }

    private fun handleOpenResult(bean: WrapperBean) {
        if (bean.code == 0) {
            // packets type 2 keeps the new state in the cloud data, other types only locally
            if(detailBean.packetsType==2){
                ToastUtils.showToast("获取%s钻石".format((bean.data as OpenRedPackBean).price))
                // Gson serializes this map to {"state":2} and stores it as cloud data. The other
                // branch stores {"state":3} as local data instead.
                val map = HashMap<String, Any>()
                map["state"] = 2
                val jsonStr = Gson().toJson(map)
                tuiMessage?.v2TIMMessage?.cloudCustomData=jsonStr
                V2TIMManager.getMessageManager().modifyMessage(tuiMessage?.v2TIMMessage!!) { s, desc, msg ->
                    System.out.println("------> $s $desc")
                }
            }else {
                ToastUtils.showToast("获取%s钻石".format((bean.data as OpenRedPackBean).price))
                val map = HashMap<String, Any>()
                map["state"] = 3
                val jsonStr = Gson().toJson(map)
                tuiMessage?.v2TIMMessage?.localCustomData= jsonStr
                V2TIMManager.getMessageManager().modifyMessage(tuiMessage?.v2TIMMessage!!) { s, desc, msg ->
                    System.out.println("------> $s $desc")
                }
            }
            // Once the message is updated, the pack is reported to the server with the user id and
            // pack id, whatever its type.
            val map = HashMap<String, Any>()
            map["userId"] =UserSession.getUserInfo(activity).data.id
            map["packetsId"] = detailBean.id
            presenter.updateRedPack(map)
            alertDialog.dismiss()

        } else {
            // On a non-zero code, the server message is shown and the dialog stays open.
            ToastUtils.showToast(bean.msg)
        }
    }

    private fun handleDetailResult(bean: BaseObjectBean) {
        // Detail results are checked on status rather than code. On failure, a toast appears only
        // when msg is not empty.
        if (bean.status == 0) {
            detailBean = bean.data as RedPackInfoBean
            openRedPackDetail()
            alertDialog.dismiss()
        } else {
            if (!TextUtils.isEmpty(bean.msg)) {
                com.luck.picture.lib.utils.ToastUtils.showToast(activity, bean.msg)
            }
        }
    }

    private fun openRedPackDetail() {
        // The detail screen reads it under the key "data".
        activity.startActivity(Intent(activity, RedPackDetailActivity::class.java).putExtra("data", detailBean))
    }
}
