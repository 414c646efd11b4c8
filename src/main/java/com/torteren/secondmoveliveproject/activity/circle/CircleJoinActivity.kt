/*
 * Shows a circle's join page and lets the user join it, either directly or after paying. The
 * circle comes from the "data" extra and/or is loaded by "circle_id" through CircleViewModel. Each
 * successful load replaces `circle` and re-renders it through showCircle. The save click either
 * joins directly or creates a pay order, and the order observer then starts Alipay on a worker
 * thread (result returned through mHandler), the native WeChat SDK, or a browser page. Every
 * success path reloads the circle and posts CircleRefreshListEvent, and showCircle hands off to
 * CircleDetailActivity once isJoin is 2.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.lifecycle.Observer

import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.base.BaseAppLication
import com.torteren.secondmoveliveproject.bean.H5WXPayBean
import com.torteren.secondmoveliveproject.bean.WXPayBean
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.bean.WxPayEvent
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleRefreshListEvent
import com.torteren.secondmoveliveproject.databinding.ActivityCircleJoinBinding
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel
import com.torteren.secondmoveliveproject.utils.PayResult
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.WxPayHelper
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.torteren.secondmoveliveproject.utils.ImageLoader
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CircleJoinActivity : BaseActivityNew() {
    private lateinit var binding: ActivityCircleJoinBinding
    private lateinit var vm: CircleViewModel
    /**
     * Null until the intent extra or a load fills it, and every action and refresh below does
     * nothing while it is null. Each successful info load replaces it entirely.
     */
    private var circle: CircleBean? = null
    private var isFree = false
    private var wxPayHelper: WxPayHelper? = null
    /**
     * Set just before the browser WeChat page opens, and cleared and acted on in the next
     * onResume, so the return to this screen triggers a refresh whatever the payment outcome.
     */
    private var pendingRefresh = false
    /**
     * 1 means Alipay and 2 means WeChat, as set in onSaveClick. It keeps the value from the last
     * save click until the pay order response is handled.
     */
    private var payType = 1

    /** Receives the Alipay result posted from the payment thread. */
    private val mHandler: Handler =
        object : Handler() {
            // Handler() with no looper binds to the thread that builds this activity, so the
            // result is handled on the main thread even though payV2 runs on a worker thread.
            override fun handleMessage(msg: Message) {
                // 10001 is only a tag shared with the Alipay runnable, and messages with any other
                // what are ignored.
                when (msg.what) {
                    10001 -> {
                        @Suppress("UNCHECKED_CAST")
                        val map = msg.obj as Map<String?, String?>
                        val payResult = PayResult(map)
                        payResult.getResult()
                        val resultStatus = payResult.getResultStatus()
                        // Only status "9000" leads to a refresh, and every other status, cancel
                        // included, logs and shows the failure toast.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            val current = circle
                            if (current != null) {
                                // Reloading makes showCircle see the new isJoin value and move on
                                // to the detail screen.
                                vm.loadCircleInfo(
                                    UserSession.getUserInfo(this@CircleJoinActivity).data.id.toString(),
                                    current.id.toString()
                                )
                                EventBus.getDefault().post(CircleRefreshListEvent(current.id.toString()))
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

    companion object {
        private fun onBackClick(activity: CircleJoinActivity, view: View) {
            activity.finish()
        }

        /**
         * Does nothing without a loaded circle. isMoney == 1 joins at once, and any other value
         * first needs a pay method and creates an order whose response drives the payment flow.
         */
        private fun onSaveClick(activity: CircleJoinActivity, view: View) {
            val joinInfo = activity.circle
            if (joinInfo != null) {
                if (joinInfo.isMoney == 1) {
                    activity.vm.joinCircle(
                        joinInfo.id.toString(),
                        UserSession.getUserInfo(activity).data.id.toString()
                    )
                } else {
                    // The selected state of the two checks is the only record of the chosen
                    // method, and the two select handlers keep at most one of them selected.
                    if (activity.binding.alipayCheck.isSelected() || activity.binding.wxPayCheck.isSelected()) {
                        // Stored on the activity because the order observer reads it later to pick
                        // the payment branch.
                        activity.payType = if (activity.binding.alipayCheck.isSelected()) 1 else 2
                        activity.vm.createPayOrder(
                            joinInfo.id.toString(),
                            UserSession.getUserInfo(activity).data.id.toString(),
                            activity.payType
                        )
                    } else {
                        ToastUtils.show("请选择支付方式")
                    }
                }
            }
        }

        private fun onAlipaySelected(activity: CircleJoinActivity, view: View) {
            activity.binding.alipayCheck.setSelected(true)
            activity.binding.wxPayCheck.setSelected(false)
        }

        private fun onWxSelected(activity: CircleJoinActivity, view: View) {
            activity.binding.alipayCheck.setSelected(false)
            activity.binding.wxPayCheck.setSelected(true)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCircleJoinBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.titleBar)
        // Registered before any load so that WxPayEvent can be received, and unregistered in
        // onDestroy.
        EventBus.getDefault().register(this)
        // Must run before initData, because it creates vm and initData calls vm.loadCircleInfo.
        observeViewModel()
        initListener()
        initView()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initData() {
        // Preselects Alipay, so the page starts with payType 1 in effect.
        binding.alipayCheck.setSelected(true)
        // Both extras may be present. The serialized bean renders at once, and the id load later
        // replaces it with fresh data.
        val serialExtra = intent.getSerializableExtra("data")
        if (serialExtra != null) {
            circle = serialExtra as CircleBean
            showCircle()
        }
        val circleId = intent.getStringExtra("circle_id")
        if (circleId != null) {
            vm.loadCircleInfo(
                UserSession.getUserInfo(this).data.id.toString(),
                circleId
            )
        }
    }

    override fun onResume() {
        super.onResume()
        
        // 检查是否需要刷新圈子详情
        if (pendingRefresh) {
            // Cleared before the reload so that another resume does not repeat the refresh.
            pendingRefresh = false
            // 刷新圈子详情
            circle?.let { circle ->
                vm.loadCircleInfo(
                    UserSession.getUserInfo(this).data.id.toString(),
                    circle.id.toString()
                )
                EventBus.getDefault().post(CircleRefreshListEvent(circle.id.toString()))
            }
        }
    }

    private fun observeViewModel() {
        // Both are created here, and every later use of vm or wxPayHelper depends on this step.
        wxPayHelper = WxPayHelper(this)
        vm = CircleViewModel()
        vm.getCircleInfoLiveData()
            .observe(
                this,
                Observer { wrapperBean ->
                    if (wrapperBean.code == 0) {
                        // A code of 0 means success, and any other code only shows msg while the
                        // current circle stays as it was.
                        circle = wrapperBean.data as CircleBean
                        showCircle()
                    } else {
                        ToastUtils.show(wrapperBean.msg)
                    }
                })
        vm.getPayOrderLiveData().observe(this, Observer { wrapperBean ->
            if (wrapperBean.code == 0) {
                try {
                    val gson = Gson()
                    // The branch follows the type sent in createPayOrder, not the selection when
                    // the response arrives.
                    if (payType != 1) {
                        // 微信支付
                        val userInfo = UserSession.getUserInfo(BaseAppLication.getAppContext())
                        // wxPayState 2 selects the browser H5 flow that opens mwebUrl, and any
                        // other value uses the native SDK parameters.
                        if (userInfo.data.wxPayState == 2) {
                            // 设置待刷新标记
                            pendingRefresh = true
                            // Serializing data and parsing it again turns the untyped payload into
                            // the typed bean.
                            val dataBean: H5WXPayBean =
                                gson.fromJson(
                                    gson.toJson(wrapperBean.data),
                                    object : TypeToken<H5WXPayBean>() {}.type
                                )
                            // Leaves the app for the browser, and the refresh happens in onResume
                            // when the user comes back.
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(dataBean.mwebUrl)
                                )
                            )
                        } else {
                            val payBean: WXPayBean.DataBean =
                                gson.fromJson(
                                    Gson().toJson(wrapperBean.data),
                                    WXPayBean.DataBean::class.java
                                )
                            // Each + "" turns the field into a string, so a null field is passed
                            // as "null".
                            wxPayHelper?.pay(
                                this,
                                payBean.partnerid + "",
                                payBean.prepayid + "",
                                payBean.packageX + "",
                                payBean.noncestr + "",
                                payBean.timestamp + "",
                                payBean.sign + ""
                            )
                        }
                    } else {
                        if (payType == 1) {
                            // 支付宝
                            val payRunnable = Runnable {
                                // payV2 blocks while the Alipay flow runs, so it runs on a new
                                // thread and sends only its result back to mHandler.
                                val payTask =
                                    PayTask(this)
                                val result = payTask.payV2(
                                    wrapperBean.data.toString(),
                                    true
                                )
                                // The what value must match the 10001 case in mHandler, or the
                                // result is dropped.
                                val msg = Message()
                                msg.what = 10001
                                msg.obj = result
                                mHandler.sendMessage(msg)
                            }

                            Thread(payRunnable).start()
                        }
                    }
                } catch (e: Exception) {
                    // A parse or launch failure is only printed, and the user sees no message.
                    e.printStackTrace()
                }
            } else {
                ToastUtils.show(wrapperBean.msg)
            }
        })
        // A free join only reloads the circle, and showCircle then redirects when the reloaded
        // isJoin is 2.
        vm.getJoinCircleLiveData().observe(this, Observer { wrapperBean ->
            if (wrapperBean.code == 0) {
                val current = circle
                if (current != null) {
                    vm.loadCircleInfo(
                        UserSession.getUserInfo(this).data.id.toString(),
                        current.id.toString()
                    )
                }
            } else {
                ToastUtils.show(wrapperBean.msg)
            }
        })
    }

    private fun initListener() {
        // The companion functions take the activity explicitly, so each listener passes this and
        // the clicked view.
        binding.ivBack.setOnClickListener { onBackClick(this, it) }
        binding.tvSave.setOnClickListener { onSaveClick(this, it) }
        binding.alipayLayout.setOnClickListener { onAlipaySelected(this, it) }
        binding.wxPayLayout.setOnClickListener { onWxSelected(this, it) }
    }

    private fun initView() {
    }

    private fun showCircle() {
        val data = circle
        if (data != null) {
            // An isJoin of 2 sets RESULT_OK for the caller, finishes, and opens
            // CircleDetailActivity with the bean and its id, so a member never stays on this page.
            if (data.isJoin == 2) {
                setResult(Activity.RESULT_OK)
                finish()
                startActivity(
                    Intent(
                        this,
                        CircleDetailActivity::class.java
                    ).putExtra("data", data)
                        .putExtra("circle_id", data.id.toString())
                )
            } else {
                ImageLoader.loadImage(data.groupHeads, binding.ivCover)
                // The cover background loads only for non-blank URLs, so a blank value leaves
                // ivCoverBg as it was.
                if (!data.groupCoverImage.isNullOrBlank()) {
                    ImageLoader.loadBackgroundImage(
                        data.groupCoverImage,
                        binding.ivCoverBg
                    )
                }
                binding.tvContent.text = (data.content)
                binding.tvTitle.text = (data.minGroupName)
                binding.tvCircleId.text = ("ID: ${data.shortId}")
                // For example, trendsNum 12 displays as "12条帖子".
                binding.tvCircleDynamic.text = (data.trendsNum.toString() + "条帖子")
                binding.tvCreateDay.text = ("圈子创建" + data.createDay + "天，刚刚活跃")
                // Free circles (isMoney 1) hide the price, cycle and pay method views, matching
                // onSaveClick, which skips payment for them.
                if (data.isMoney == 1) {
                    binding.tvPrice.visibility = View.GONE
                    binding.tvCycle.visibility = View.GONE
                    binding.payTypeLayout.visibility = View.GONE
                } else {
                    binding.tvPrice.visibility = View.VISIBLE
                    binding.tvCycle.visibility = View.VISIBLE
                    binding.payTypeLayout.visibility = View.VISIBLE
                    binding.tvPrice.text = (data.moneyNum)
                    // cycleNum 1 maps to the monthly label, 2 to the yearly label, and any other
                    // value, 0 included, to the permanent label.
                    binding.tvCycle.text = (when {
                        data.cycleNum == 1 -> "一个月会员"
                        data.cycleNum == 2 -> "一年会员"
                        else -> "永久会员"
                    })
                }
                isFree = data.isMoney == 1
            }
        }
    }

    /** 支付结果回调 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun WxPayEvent(e: WxPayEvent) {
        // Posted by the WeChat payment flow and handled on the main thread. Only a true result
        // reloads the circle and notifies lists, and a false result is ignored.
        if (e.isResult()) {
            // 支付成功，刷新圈子详情
            circle?.let { circle ->
                vm.loadCircleInfo(
                    UserSession.getUserInfo(this).data.id.toString(),
                    circle.id.toString()
                )
                EventBus.getDefault().post(CircleRefreshListEvent(circle.id.toString()))
            }
        }
    }
}
