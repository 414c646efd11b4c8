/*
 * Shows a group loaded from the id passed in the intent, with its members, sign-ins and jackpot,
 * and lets the user join it for free, pay to join through Alipay or WeChat, or quit it. initData
 * requests the group info, and each reply goes through groupInfoLiveData into bindGroupInfo. That
 * method either opens the group chat and finishes, or requests the detail that feeds userLiveData
 * and decides whether joining is free. A paid join goes from the tap through payInfoLiveData to
 * the payment SDK. The result comes back through mHandler for Alipay or through WxPayEvent for
 * WeChat, and both paths reload the group info. onCreate builds the adapters in initView before
 * initData starts any request, so the observers never touch an unset adapter.
 */
package com.torteren.secondmoveliveproject.activity.group

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alipay.sdk.app.PayTask
import com.by.im.event.QuitGroupEvent
import com.google.gson.Gson
import com.torteren.secondmoveliveproject.adapter.group.GroupMemberAdapter
import com.torteren.secondmoveliveproject.adapter.group.GroupSignAdapter
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.WXPayBean
import com.torteren.secondmoveliveproject.bean.WxPayEvent
import com.torteren.secondmoveliveproject.bean.circle.CircleRefreshListEvent
import com.torteren.secondmoveliveproject.bean.group.GroupInfoBean
import com.torteren.secondmoveliveproject.bean.group.GroupPreviewBean
import com.torteren.secondmoveliveproject.databinding.GroupJoinBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader
import com.torteren.secondmoveliveproject.utils.PayResult
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.WxPayHelper
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel
import com.torteren.secondmoveliveproject.viewmodel.GroupCheckJoinViewModel
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupJoinActivity : BaseActivityNew() {

    private lateinit var binding: GroupJoinBinding
    private lateinit var groupVM: GroupCheckJoinViewModel
    private lateinit var userAdapter: GroupMemberAdapter
    private lateinit var signAdapter: GroupSignAdapter
    private var groupHelper: CircleViewModel? = null
    private var wxPayHelper: WxPayHelper? = null
    /**
     * Null until the first group info reply arrives, so join and quit taps before then do nothing.
     */
    private var groupInfo: GroupInfoBean? = null
    /**
     * Set by bindGroupInfo and read by the join button to skip payment entirely.
     */
    private var priceFree = false
    private var fromCircle = false
    private var role = 0
    /**
     * Passed to loadGroupDetail; when it is 1 the sign-in list is replaced instead of appended to.
     */
    private var page = 1
    /**
     * 1 means Alipay and 2 means WeChat; it is written at the join tap and read later when the
     * order reply arrives.
     */
    private var payType = 1

    /**
     * Created on the main thread, so the Alipay result sent from the worker thread is handled on
     * the main thread, where views and LiveData calls are allowed.
     */
    private val mHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        @SuppressWarnings("unchecked")
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                10001 -> {
                    // msg.obj is the map returned by payV2 in the worker thread below.
                    val payResult = PayResult(msg.obj as Map<String?, String?>)
                    val resultMap = payResult.result
                    val resultStatus = payResult.resultStatus
                    // Only status "9000" counts as success; reloading the group info makes
                    // bindGroupInfo reflect the new membership, and the event lets circle lists
                    // refresh this group.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        groupInfo?.let {
                            groupVM.loadGroupInfo(it.shortId)
                            EventBus.getDefault().post(CircleRefreshListEvent(it.id.toString()))
                        }
                    } else {
                        Log.e("===支付失败===", "==$payResult")
                        ToastUtil.toastLongMessage("支付失败")
                    }
                }

                else -> {}
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GroupJoinBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.titleLayout)
        // Paired with the unregister in onDestroy so WxPayEvent is delivered only while this
        // screen exists.
        EventBus.getDefault().register(this)
        // Alipay is preselected, so a paid join uses payType 1 unless the user taps the WeChat
        // row.
        binding.alipaySelect.isSelected = true
        initViewModel()
        initListener()
        initView()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initViewModel() {
        wxPayHelper = WxPayHelper(this)
        groupHelper = CircleViewModel()
        groupVM = GroupCheckJoinViewModel()
        groupVM.userLiveData.observe(this) { wrapper ->
            if (wrapper.code == 0) {
                // Only members with onlinestatus 1 are shown.
                userAdapter.list.clear()
                userAdapter.list.addAll((wrapper.data as GroupPreviewBean).allGroupUser.filter { it.onlinestatus == 1 })
                userAdapter.notifyDataSetChanged()
                showJackpot((wrapper.data as GroupPreviewBean).rongMinGroupJackpot)
                // The member list is always replaced, while sign-ins are appended for later pages.
                if (page == 1) {
                    signAdapter.list.clear()
                }
                signAdapter.list.addAll((wrapper.data as GroupPreviewBean).signInList)
                signAdapter.notifyDataSetChanged()
            } else {
                ToastUtils.showToast(wrapper.msg)
            }
        }
        groupVM.groupInfoLiveData.observe(this) { wrapper ->
            if (wrapper.code == 0) {
                groupInfo = wrapper.data as GroupInfoBean
                bindGroupInfo()
            } else {
                ToastUtils.showToast(wrapper.msg)
            }
        }
        groupVM.payInfoLiveData.observe(this) { wrapper ->
            if (wrapper.code == 0) {
                try {
                    val gson = Gson()
                    // The channel is the one sent when the join was tapped, whatever the selector
                    // shows when the order response arrives.
                    if (payType == 2) { // 微信支付
                        // The data is serialized and parsed again to map its generic runtime form
                        // onto the WeChat order fields.
                        val bean = gson.fromJson(gson.toJson(wrapper.data), WXPayBean.DataBean::class.java)
                        wxPayHelper?.pay(
                            this, "${bean.partnerid}", "${bean.prepayid}",
                            "${bean.packageX}", "${bean.noncestr}", "${bean.timestamp}", "${bean.sign}"
                        )
                    } else if (payType == 1) { // 支付宝支付
                        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and
                        // hands its result map to mHandler with what = 10001.
                        val runnable = Runnable {
                            val alipay = PayTask(this)
                            val result = alipay.payV2(wrapper.data.toString(), true)
                            val msg = Message().apply {
                                what = 10001
                                obj = result
                            }
                            mHandler.sendMessage(msg)
                        }
                        Thread(runnable).start()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            } else {
                ToastUtils.showToast(wrapper.msg)
            }
        }
        groupVM.applyLiveData.observe(this) { wrapper ->
            if (wrapper.code == 0) {
                // On success the screen reloads the info, shows the toast and closes right away.
                groupInfo?.let { groupVM.loadGroupInfo(it.shortId) }
                ToastUtils.showToast("已申请加入店铺")
                finish()
            } else {
                ToastUtils.showToast(wrapper.msg)
            }
        }
        groupVM.quitLiveData.observe(this) { wrapper ->
            ToastUtils.showToast(wrapper.msg)
            if (wrapper.code == 0) {
                finish()
                EventBus.getDefault().post(QuitGroupEvent())
            }
        }
    }

    private fun initListener() {
        binding.ivBack.setOnClickListener { finish() }
        binding.tvSave.setOnClickListener {
            val groupInfo = this.groupInfo ?: return@setOnClickListener
            // A free group is joined directly, whatever payment row is selected.
            if (priceFree) {
                groupVM.joinFreeGroup(groupInfo.shortId.toString())
                return@setOnClickListener
            }
            if (!binding.alipaySelect.isSelected && !binding.wechatSelect.isSelected) {
                ToastUtils.showToast("请选择支付方式")
                return@setOnClickListener
            }
            // If both rows were selected, Alipay would win; the row listeners below keep exactly
            // one selected.
            payType = if (binding.alipaySelect.isSelected) 1 else 2
            groupVM.joinGroup(groupInfo.shortId.toString(), payType)
        }
        binding.alipayLayout.setOnClickListener {
            binding.alipaySelect.isSelected = true
            binding.wechatSelect.isSelected = false
        }
        binding.wechatLayout.setOnClickListener {
            binding.alipaySelect.isSelected = false
            binding.wechatSelect.isSelected = true
        }
        binding.btnQuit.setOnClickListener {
            groupInfo?.let { groupVM.quitGroup(it.id.toString()) }
        }
    }

    private fun initView() {
        userAdapter = GroupMemberAdapter()
        binding.rvUser.adapter = userAdapter
        // Members are laid out five per row.
        binding.rvUser.setLayoutManager(GridLayoutManager(this, 5))

        signAdapter = GroupSignAdapter(this)
        binding.rvSign.adapter = signAdapter
        binding.rvSign.layoutManager = LinearLayoutManager(this)
    }

    private fun initData() {
        fromCircle = intent.getBooleanExtra("circle_from", false)
        role = intent.getIntExtra("circle_role", 0)
        // Without circle_id no request is made and the screen stays empty.
        val id = intent.getStringExtra("circle_id")
        id?.let { groupVM.loadGroupInfo(it) }
    }

    private fun bindGroupInfo() {
        val groupInfo = this.groupInfo ?: return
        // When opened from a circle, role 2 hides both quit and join. Otherwise an isJoin of 2
        // shows quit in place of join, and the screen still goes on to show the details.
        if (fromCircle) {
            if (role == 2) {
                binding.btnQuit.visibility = View.GONE
                binding.joinLayout.visibility = View.GONE
            } else {
                if (groupInfo.isJoin == 2) {
                    binding.btnQuit.visibility = View.VISIBLE
                    binding.joinLayout.visibility = View.GONE
                }
            }
        } else {
            // Opened elsewhere, an already joined group goes straight to its chat. The session
            // gets this shortId only if it has none stored, RESULT_OK tells the caller, and the
            // return skips the detail load.
            if (groupInfo.isJoin == 2) { // 已加入，直接进群聊天
                if (UserSession.getUserInfo(this).data.societyShortId.isNullOrBlank()) {
                    val user = UserSession.getUserInfo(this)
                    user.data.societyShortId = groupInfo.shortId
                    UserSession.saveUserInfo(this, user)
                }
                setResult(RESULT_OK)
                finish()
                val param = Bundle()
                param.putInt("chatType", 2)
                param.putString("chatId", groupInfo.id.toString())
                param.putString("chatName", groupInfo.minGroupName)
                param.putString("faceUrl", groupInfo.groupHeads)
                TUICore.startActivity("GroupChatActivity", param)
                return
            }
        }
        // Runs on every info reply, including the reloads after payment, so the member, sign-in
        // and jackpot views refresh too.
        groupVM.loadGroupDetail(UserSession.getUserInfo(this).data.id.toString(), groupInfo.id.toString(), page)
        ImageLoader.load(groupInfo.groupHeads, binding.ivCover)
        binding.tvContent.text = groupInfo.content
        binding.tvTitle.text = groupInfo.minGroupName
        binding.tvId.text = "ID: ${groupInfo.shortId}"
        // isMoney 1 makes the group free. Otherwise sex 1 reads nanMoney and sex 2 reads nvMoney,
        // and any other sex is free. The price is compared as text, so "0" or "0.0" is free and
        // "10" is paid.
        priceFree = if (groupInfo.isMoney == 1) {
            true
        } else when (getUserData().sex) {
            1 -> groupInfo.nanMoney.isNullOrBlank() || groupInfo.nanMoney == "0" || groupInfo.nanMoney == "0.0"
            2 -> groupInfo.nvMoney.isNullOrBlank() || groupInfo.nvMoney == "0" || groupInfo.nvMoney == "0.0"
            else -> true
        }
        if (priceFree) {
            binding.tvPrice.visibility = View.GONE
            binding.payLayout.visibility = View.GONE
        } else {
            binding.tvPrice.visibility = View.VISIBLE
            binding.payLayout.visibility = View.VISIBLE
            // Only sex 1 and sex 2 can reach here, so the else branch shows nvMoney.
            if (getUserData().sex == 1) {
                binding.tvPrice.text = groupInfo.nanMoney
            } else {
                binding.tvPrice.text = groupInfo.nvMoney
            }
        }
    }

    /**
     * A null jackpot leaves the jackpot views as they were.
     */
    fun showJackpot(rongMinGroupJackpot: GroupPreviewBean.RongMinGroupJackpotDTO?) {
        rongMinGroupJackpot?.let {
            // Task types 1 and 3 have their own labels, and every other value shows the video
            // label.
            binding.tvTask.text = when (it.taskType) {
                1 -> "发布图文帖子"
                3 -> "发布语音帖子"
                else -> "发布视频帖子"
            }
            binding.tvVisitNum.text = it.visitNum.toString()
            binding.tvSignNum.text = it.signinNum.toString()
            binding.tvOnlineNum.text = it.onlineNum.toString()
            binding.tvSurplusDia.text = it.surplusDia.toString()
            // Sex 2 shows woManDia, and any other value shows manDia.
            if (UserSession.getUserInfo(this).data.sex == 2) {
                binding.tvRewardDia.text = it.woManDia.toString()
            } else {
                binding.tvRewardDia.text = it.manDia.toString()
            }
            // The bar shows what is left out of the total; with surplusDia 30 and receiveDia 70 it
            // is filled 30 of 100.
            binding.progressJackpot.max = it.surplusDia + it.receiveDia
            binding.progressJackpot.progress = it.surplusDia
        }
    }

    /**
     * Delivered on the main thread after the WeChat SDK reports back; only a true isResult reloads
     * the group, and a failed payment shows nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun WxPayEvent(event: WxPayEvent) {
        if (event.isResult) {
            groupInfo?.let {
                groupVM.loadGroupInfo(it.shortId)
                EventBus.getDefault().post(CircleRefreshListEvent(it.id.toString()))
            }
        }
    }

    companion object
}
