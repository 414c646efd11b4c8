/*
 * Runs the detail screen for one circle: header, tag filter, a paged list of posts, online users,
 * and purchases of the owner's contact or of single posts. Four view models return results through
 * LiveData to the handle* methods, which update shared fields such as circle, page and
 * clickedPosition and then rebind views. onCreate must create the adapters in initListener and
 * initView before initData, because bindCircleInfo and loadDynamicList dereference them. A
 * finished payment can come back three ways: the Alipay thread posts to mHandler, WxPayEvent
 * arrives over EventBus, or onResume runs after a browser payment. Each way refetches the detail
 * when payType is 1 and otherwise marks the chosen post as bought.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torteren.secondmoveliveproject.adapter.circle.CircleDynamicAdapter
import com.torteren.secondmoveliveproject.adapter.circle.OnlineUserAdapter
import com.torteren.secondmoveliveproject.adapter.circle.TagAdapter
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.base.BaseAppLication
import com.torteren.secondmoveliveproject.bean.BaseObjectBean
import com.torteren.secondmoveliveproject.bean.H5WXPayBean
import com.torteren.secondmoveliveproject.bean.IMGifsListDataBean
import com.torteren.secondmoveliveproject.bean.UserInfoBean
import com.torteren.secondmoveliveproject.bean.WXPayBean
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.bean.WxPayEvent
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleDynamicBean
import com.torteren.secondmoveliveproject.bean.circle.CircleDynamicChangeEvent
import com.torteren.secondmoveliveproject.bean.circle.CircleInfoChangeEvent
import com.torteren.secondmoveliveproject.bean.circle.CircleOnlineUserBean
import com.torteren.secondmoveliveproject.bean.circle.CircleQuitEvent
import com.torteren.secondmoveliveproject.bean.circle.CircleSignInInfoBean
import com.torteren.secondmoveliveproject.bean.circle.CircleWXStatusBean
import com.torteren.secondmoveliveproject.databinding.CircleDetailBinding
import com.torteren.secondmoveliveproject.dialog.ChoiceDialog
import com.torteren.secondmoveliveproject.dialog.ConfirmDialog
import com.torteren.secondmoveliveproject.dialog.GiftDialog
import com.torteren.secondmoveliveproject.dialog.NoticeDialog
import com.torteren.secondmoveliveproject.dialog.circle.CancelAlertDialog
import com.torteren.secondmoveliveproject.dialog.circle.SignInDialog
import com.torteren.secondmoveliveproject.utils.AlertDialogHelper
import com.torteren.secondmoveliveproject.utils.ImageLoader
import com.torteren.secondmoveliveproject.utils.PayResult
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.WxPayHelper
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.torteren.secondmoveliveproject.viewmodel.ChatViewModel
import com.torteren.secondmoveliveproject.viewmodel.Circle2ViewModel
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel
import com.torteren.secondmoveliveproject.viewmodel.OtherUserViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.spg.common.AppConfig
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * All state below is read and written on the main thread. The only work off it is the Alipay
 * runnable, which hands its result back through mHandler.
 */
class CircleDetailActivity : BaseActivityNew() {
    private lateinit var binding: CircleDetailBinding
    private lateinit var viewModel: CircleViewModel
    private lateinit var otherViewModel: OtherUserViewModel
    private lateinit var chatViewModel: ChatViewModel
    private lateinit var circleExtrasViewModel: Circle2ViewModel

    /**
     * The loaded circle, set from the intent extra, from a detail response, or from
     * CircleInfoChangeEvent. Most actions use it with !!, so they assume it has loaded before the
     * user can tap them.
     */
    private var circle: CircleBean? = null
    /**
     * Lets the first bindCircleInfo start the post list while later rebinds leave the list and
     * page alone. bindCircleInfo runs after every detail refetch in onResume.
     */
    private var isFirst: Boolean = true
    private var resumedOnce = false

    /**
     * One-based page of posts. Page 1 replaces the adapter list in handleDynamicList and any
     * higher page appends to it.
     */
    private var page: Int = 1
    private var pageSize: Int = 10

    /**
     * Sent as the page of the online-user request. A value of 1 makes handleOnlineUsers replace
     * the list instead of appending.
     */
    private var onlinePage: Int = 1
    private var onlinePageSize: Int = 10

    /**
     * Index of the post whose like or unlike is waiting for a response. The like handlers read it
     * when the result arrives.
     */
    private var clickedPosition: Int = -1

    /**
     * Together with dynamicPosition, records which post a purchase was started for, so
     * markBoughtDynamic can find it again by position and id.
     */
    private var selectedDynamic: CircleDynamicBean? = null

    private var onlineUserAdapter: OnlineUserAdapter? = null

    private var tagAdapter: TagAdapter? = null
    private var dynamicAdapter: CircleDynamicAdapter? = null

    private var userInfo: UserInfoBean.DataBean? = null
    private var selectedGift: IMGifsListDataBean.DataBean.GiftListBean? = null

    /**
     * Set from the payment chooser before the order request goes out. The order handlers read it
     * to decide whether the payload is an Alipay order string or a WeChat order.
     */
    private var isAlipayMode: Boolean = true
    /**
     * Set to 1 by the contact chooser and to 2 by the post chooser. After a successful payment, 1
     * leads to a detail refetch and any other value leads to markBoughtDynamic.
     */
    private var payType: Int = 0
    /**
     * Raised when a WeChat payment is handed to an external browser. onResume consumes it once the
     * user returns.
     */
    private var needRefreshOnResume = false
    private var dynamicPosition: Int = -1
    private var wxPayHelper: WxPayHelper? = null
    /**
     * Stays set after the first sign-in dialog, so handleSignInInfo shows that dialog at most once
     * per activity instance.
     */
    private var signInDialog: SignInDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CircleDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        fitStatusBar(binding.layoutTitle)

        // Registration is paired with unregister in onDestroy. It enables the @Subscribe methods
        // at the bottom of the class.
        EventBus.getDefault().register(this)

        // Observers go in first, then initListener creates dynamicAdapter and initView creates
        // tagAdapter. initData can call bindCircleInfo → loadDynamicList, which uses tagAdapter!!,
        // so it must run last.
        initViewModels()
        initListener()
        initView()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    /**
     * View models are built with their constructors. Every observer uses this activity as
     * LifecycleOwner, so callbacks arrive only while the screen is started and are removed on
     * destroy.
     */
    private fun initViewModels() {
        wxPayHelper = WxPayHelper(this)

        chatViewModel = ChatViewModel()
        circleExtrasViewModel = Circle2ViewModel()
        viewModel = CircleViewModel()
        otherViewModel = OtherUserViewModel()

        // Observe data from ViewModel
        viewModel.getCircleDetailData().observe(this, Observer { handleCircleDetail(it) })
        viewModel.getDynamicListData().observe(this, Observer { handleDynamicList(it) })
        viewModel.getLikeData().observe(this, Observer { handleLikeResult(it) })
        viewModel.getCancelLikeData().observe(this, Observer { handleUnlikeResult(it) })
        viewModel.getTopData().observe(this, Observer { handleTopResult(it) })
        viewModel.getEssenceData().observe(this, Observer { handleEssenceResult(it) })
        viewModel.getWechatStatusData().observe(this, Observer { handleWechatStatus(it) })
        viewModel.getPayOrderData().observe(this, Observer { handlePayOrder(it) })
        viewModel.getRechargeOrderData().observe(this, Observer { handleRechargeOrder(it) })
        otherViewModel.getUserInfoData().observe(this, Observer { handleUserInfo(it) })
        chatViewModel.getGiftInfoData().observe(this, Observer { handleGiftInfo(it) })
        // The send-gift result goes to handleJoinStatus, which continues the contact-unlock chain.
        chatViewModel.getSendGiftData().observe(this, Observer { handleJoinStatus(it) })
        circleExtrasViewModel.getSignInInfoData().observe(this, Observer { handleSignInInfo(it) })
        circleExtrasViewModel.getOnlineUserData().observe(this, Observer { handleOnlineUsers(it) })
    }
    /**
     * On code 0, the response replaces circle as a whole and the views are rebound. Any other code
     * only toasts the message.
     */
    private fun handleCircleDetail(bean: WrapperBean) {
        if (bean.code == 0) {
            circle = bean.data as CircleBean
            bindCircleInfo()
            // The notice shows when isUpNotice is 1 and either the title or the content has text.
            // For example, isUpNotice 1 with a blank title and content "hi" shows the dialog. This
            // check runs on every detail response, including the refetches from onResume.
            if ((bean.data as CircleBean).isUpNotice == 1 && (!(bean.data as CircleBean).noticeTitle.isNullOrBlank() || !(bean.data as CircleBean).noticeContent.isNullOrBlank())) {
                showNoticeDialog()
            }
        } else {
            ToastUtils.showToast(bean.msg)
        }
    }
    /**
     * The refresh and load-more indicators stop first, whatever the outcome, so a failed request
     * does not leave a spinner running.
     */
    private fun handleDynamicList(bean: WrapperBean) {
        hideLoading()
        binding.refreshLayout.finishRefresh()
        binding.refreshLayout.finishLoadMore()
        if (bean.code == 0) {
            if (page == 1) {
                dynamicAdapter!!.list = bean.data as ArrayList<CircleDynamicBean>
            } else {
                dynamicAdapter!!.list.addAll(bean.data as ArrayList<CircleDynamicBean>)
            }
            dynamicAdapter!!.notifyDataSetChanged()
            // More pages are assumed only when a full page came back. With pageSize 10, a response
            // of 10 posts enables load-more, and a response of 7 disables it.
            if ((bean.data as ArrayList<CircleDynamicBean?>).size == pageSize) {
                binding.refreshLayout.setEnableLoadMore(true)
            } else {
                binding.refreshLayout.setEnableLoadMore(false)
            }
        } else {
            // On failure, load-more is turned off so a broken request is not retried by scrolling.
            // Pull-to-refresh still resets to page 1.
            binding.refreshLayout.setEnableLoadMore(false)
            ToastUtils.showToast(bean.msg)
        }
    }

    private fun handleLikeResult(bean: WrapperBean) {
        if (bean.code == 0) {
            // The new action value comes from the response data as text parsed to Int, so
            // non-numeric data throws NumberFormatException. The count is adjusted locally instead
            // of reloading the list.
            dynamicAdapter!!.list[clickedPosition].action = bean.data.toString().toInt()
            dynamicAdapter!!.list[clickedPosition].laudCount++
            dynamicAdapter!!.notifyItemChanged(clickedPosition)
        } else {
            ToastUtils.showToast(bean.msg)
        }
    }

    private fun handleUnlikeResult(bean: WrapperBean) {
        if (bean.code == 0) {
            // Unlike clears action to 0 and decrements the local count, mirroring
            // handleLikeResult.
            dynamicAdapter!!.list[clickedPosition].action = 0
            dynamicAdapter!!.list[clickedPosition].laudCount--
            dynamicAdapter!!.notifyItemChanged(clickedPosition)
        } else {
            ToastUtils.showToast(bean.msg)
        }
    }

    /**
     * A successful pin change reloads from page 1, so the list is replaced with the server's order
     * instead of being patched in place.
     */
    private fun handleTopResult(bean: WrapperBean) {
        if (bean.code == 0) {
            page = 1
            loadDynamicList()
        } else {
            ToastUtils.showToast(bean.msg)
        }
    }

    /**
     * Same reload as handleTopResult, for the feature toggle.
     */
    private fun handleEssenceResult(bean: WrapperBean) {
        if (bean.code == 0) {
            page = 1
            loadDynamicList()
        } else {
            ToastUtils.showToast(bean.msg)
        }
    }

    /**
     * Reached from onContactClick for a user who is not the owner. If isBuyWechat is 1, the
     * contact is shown with a copy button. Otherwise a prompt shows the price from wechatNumMoney,
     * and its confirm button opens the payment chooser.
     */
    private fun handleWechatStatus(bean: WrapperBean) {
        if (bean.code == 0) {
            if ((bean.data as CircleWXStatusBean).isBuyWechat == 1) {
                val dialogTip = ConfirmDialog(this)
                dialogTip.binding.tvContent.text = String.format("联系方式：%s", circle!!.wechatNum)
                dialogTip.binding.tvConfirm.text = "复制"
                dialogTip.binding.tvCancel.text = "确定"
                dialogTip.dialog.show()
                // The copy button puts wechatNum on the clipboard, shows a short toast and closes
                // the dialog.
                dialogTip.binding.tvConfirm.setOnClickListener { _: View? ->
                    val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setText(circle!!.wechatNum)
                    com.luck.picture.lib.utils.ToastUtils.showToast(this, "已复制")
                    dialogTip.dialog.dismiss()
                }
            } else {
                val dialogTip = CancelAlertDialog(this)
                dialogTip.binding.tvContent.text = "查看微信需要" + circle!!.wechatNumMoney + "元，立刻解锁"
                dialogTip.alertDialog.show()
                dialogTip.binding.tvConfirm.setOnClickListener { _ ->
                    showPayChooserForGroup()
                    dialogTip.alertDialog.dismiss()
                }
            }
        } else {
            ToastUtils.showToast(bean.msg)
        }
    }


    /**
     * The order payload arrives untyped. For WeChat it is turned into a typed bean by a Gson round
     * trip: toJson first, then fromJson into the target class. Any exception in conversion or
     * launch is only printed, so no payment starts and the user sees nothing.
     */
    private fun handlePayOrder(bean: WrapperBean) {
        if (bean.code == 0) {
            try {
                val gson = Gson()
                if (!isAlipayMode) {

                    // When the stored user's wxPayState is 2, payment goes through a web page. The
                    // mwebUrl is opened with ACTION_VIEW, and the result is picked up in onResume
                    // through needRefreshOnResume.
                    if (UserSession.getUserInfo(BaseAppLication.getAppContext()).data.wxPayState == 2) {
                        needRefreshOnResume = true
                        val wechatPayBean: H5WXPayBean = Gson().fromJson(
                            Gson().toJson(bean.data),
                            object : TypeToken<H5WXPayBean?>() {}.type
                        )
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(wechatPayBean.mwebUrl)))
                    } else {
                        val wxBean: WXPayBean.DataBean =
                            gson.fromJson(
                                Gson().toJson(bean.data),
                                WXPayBean.DataBean::class.java
                            )
                        // Each field is concatenated with "" to make it a String, so a null field
                        // reaches WxPayHelper as the text "null". The result comes back as a
                        // WxPayEvent.
                        wxPayHelper?.pay(
                            this,
                            wxBean.partnerid + "",
                            wxBean.prepayid + "",
                            wxBean.packageX + "",
                            wxBean.noncestr + "",
                            wxBean.timestamp + "",
                            wxBean.sign + ""
                        )
                    }
                } else {
                    if (isAlipayMode) {
                        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new
                        // thread. The result map travels to the main thread inside a Message with
                        // what = 10001.
                        val payRunnable = Runnable {
                            val alipay = PayTask(this@CircleDetailActivity)

                            val result: Map<String, String> = alipay.payV2(bean.data.toString(), true)
                            val msg = Message()
                            msg.what = 10001
                            msg.obj = result
                            mHandler.sendMessage(msg)
                        }
                        val payThread = Thread(payRunnable)
                        payThread.start()
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        } else {
            ToastUtils.showToast(bean.msg)
        }
    }

    /**
     * Handles the recharge-order stream with the same steps as handlePayOrder. A change to either
     * payment path needs the same change in the other.
     */
    private fun handleRechargeOrder(bean: WrapperBean) {
        if (bean.code == 0) {
            try {
                val gson = Gson()
                if (!isAlipayMode) {

                    if (UserSession.getUserInfo(BaseAppLication.getAppContext()).data.wxPayState == 2) {
                        needRefreshOnResume = true
                        val wechatPayBean: H5WXPayBean = Gson().fromJson(
                            Gson().toJson(bean.data),
                            object : TypeToken<H5WXPayBean?>() {}.type
                        )
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(wechatPayBean.mwebUrl)))
                    } else {
                        val wxBean: WXPayBean.DataBean =
                            gson.fromJson(
                                Gson().toJson(bean.data),
                                WXPayBean.DataBean::class.java
                            )
                        wxPayHelper?.pay(
                            this,
                            wxBean.partnerid + "",
                            wxBean.prepayid + "",
                            wxBean.packageX + "",
                            wxBean.noncestr + "",
                            wxBean.timestamp + "",
                            wxBean.sign + ""
                        )
                    }
                } else {
                    if (isAlipayMode) {
                        val payRunnable = Runnable {
                            val alipay = PayTask(this@CircleDetailActivity)

                            val result: Map<String, String> = alipay.payV2(bean.data.toString(), true)
                            val msg = Message()
                            msg.what = 10001
                            msg.obj = result
                            mHandler.sendMessage(msg)
                        }
                        val payThread = Thread(payRunnable)
                        payThread.start()
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        } else {
            ToastUtils.showToast(bean.msg)
        }
    }


    /**
     * BaseObjectBean responses use status, not code. A non-zero status is ignored without a
     * message.
     */
    private fun handleUserInfo(bean: BaseObjectBean) {
        if (bean.status == 0) {
            userInfo = bean.data as UserInfoBean.DataBean
            showUserContact()
        }
    }

    /**
     * A null gift payload stops the chain here, without a dialog.
     */
    private fun handleGiftInfo(bean: BaseObjectBean) {
        if (bean.status == 0 && bean.data != null) {
            selectedGift = bean.data as IMGifsListDataBean.DataBean.GiftListBean
            showGiftDialog()
        }
    }

    /**
     * This is the end of the gift step in the contact chain: showUserContact → getGiftInfo →
     * handleGiftInfo → GiftDialog → sendGift → here. Status 0 refetches the circle owner's info,
     * which returns through handleUserInfo → showUserContact. If the fields are still empty, the
     * chain repeats.
     */
    private fun handleJoinStatus(bean: BaseObjectBean) {
        if (bean.status == 0) {
            otherViewModel.getUserInfo(circle!!.userId.toString() + "")
        } else {
            // Status 1002 opens the AlertDialogHelper dialog, whose confirm callback does nothing,
            // and skips the toast.
            if (bean.status == 1002) {
                AlertDialogHelper(this).apply {
                    setCallback(object : AlertDialogHelper.AlertCallback {
                        override fun onConfirm() {

                        }
                    })
                    build().show()
                }
                return
            }
            if (!TextUtils.isEmpty(bean.msg)) {
                ToastUtils.showToast(bean.msg)
            }
        }
    }

    private fun handleSignInInfo(bean: WrapperBean) {
        // The dialog is shown only when the response succeeds with isSign equal to 1, and only if
        // none was created before.
        if (bean.code == 0 && (bean.data as CircleSignInInfoBean).isSign == 1) {
            if (signInDialog == null) {
                signInDialog = SignInDialog(this, bean.data as CircleSignInInfoBean)
                signInDialog!!.dialog.show()
            }
        }
    }

    /**
     * Same replace-or-append rule as the post list, keyed on onlinePage. A failed response is
     * ignored without a message.
     */
    private fun handleOnlineUsers(bean: WrapperBean) {
        if (bean.code == 0) {
            if (onlinePage == 1) {
                onlineUserAdapter?.list = bean.data as ArrayList<CircleOnlineUserBean>
            } else {
                onlineUserAdapter!!.list.addAll((bean.data as ArrayList<CircleOnlineUserBean>?)!!)
            }
            onlineUserAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Besides wiring buttons, this creates dynamicAdapter. handleDynamicList and the event
     * subscriber dereference it with !!, so it must exist before any post request returns.
     */
    private fun initListener() {
        binding.ivBack.setOnClickListener(this::onBackClick)
        binding.btnSetting.setOnClickListener(this::openSettings)
        binding.btnLookAtMe.setOnClickListener(this::openLookAtMe)
        binding.btnRelease.setOnClickListener(this::openPublish)
        binding.refreshLayout.setOnRefreshListener {
            onRefresh(it)
        }
        binding.refreshLayout.setOnLoadMoreListener {
            onLoadMore(it)
        }

        dynamicAdapter = CircleDynamicAdapter(this)
        binding.rvDynamic.adapter = dynamicAdapter
        binding.rvDynamic.layoutManager = LinearLayoutManager(this)
        dynamicAdapter?.setActionListener ( object :
            CircleDynamicAdapter.CircleDynamicActionListener {
             // The like flag picks the request. The post id, the current user id and the constant
             // 1 are sent, and the result lands in the like or unlike handler through
             // clickedPosition.
             override fun onLikeClick(position: Int, like: Boolean) {
                clickedPosition = position
                if (like) {
                    viewModel.likeDynamic(
                        dynamicAdapter!!.list[position].id.toString(),
                        UserSession.getUserInfo(this@CircleDetailActivity).data.id.toString(),
                        1
                    )
                } else {
                    viewModel.cancelLikeDynamic(
                        dynamicAdapter!!.list[position].id.toString(),
                        UserSession.getUserInfo(this@CircleDetailActivity).data.id.toString(),
                        1
                    )
                }
            }

             // Only a user whose circle role is 2 gets pin and feature options. Each label shows
             // the action that applies: isTop 2 offers the cancel-pin label (取消置顶), and any other
             // value offers the pin label (置顶). Delete (删除) is offered to everyone.
             override fun onMoreClick(position: Int, dynamicBean: CircleDynamicBean) {
                val dialog = ChoiceDialog(this@CircleDetailActivity)
                dialog.binding.tvTitle.text = "更多"
                val datas: MutableList<String> = ArrayList()
                if (circle != null && circle!!.role == 2) {
                    if (dynamicBean.isTop == 2) {
                        datas.add("取消置顶")
                    } else {
                        datas.add("置顶")
                    }
                    if (dynamicBean.isEssence == 2) {
                        datas.add("取消精华")
                    } else {
                        datas.add("精华")
                    }
                }
                datas.add("删除")
                dialog.setData(datas)
                dialog.setOnChoiceSelectedListener(object : ChoiceDialog.OnChoiceSelectedListener {
                    override fun onChoiceSelected(choice: String) {
                        // Choices are matched by their label text, so the labels added to datas
                        // and the branch labels here must stay identical.
                        when (choice) {
                            "删除" -> {
                                viewModel.deleteDynamic(
                                    dynamicBean.id.toString(),
                                    UserSession.getUserInfo(this@CircleDetailActivity).data.id.toString()
                                )
                            }

                            "精华", "取消精华" -> {
                                viewModel.setDynamicEssence(
                                    dynamicBean.id.toString(),
                                    UserSession.getUserInfo(this@CircleDetailActivity).data.id.toString(),
                                    if (dynamicBean.isEssence != 2) 2 else 1
                                )
                            }

                            "置顶", "取消置顶" -> {
                                viewModel.setDynamicTop(
                                    dynamicBean.id.toString(),
                                    UserSession.getUserInfo(this@CircleDetailActivity).data.id.toString(),
                                    if (dynamicBean.isTop != 2) 2 else 1
                                )
                            }
                        }
                    }
                })
                dialog.dialog.show()
            }

             // Tapping a post records it and its position, then opens the post payment chooser.
             // markBoughtDynamic uses the recorded pair after payment.
             override fun onDynamicClick(position: Int, bean: CircleDynamicBean) {
                selectedDynamic = bean
                dynamicPosition = position
                openPayChooserForDynamic(bean.id)
            }
        })

        binding.btnContact.setOnClickListener(this::onContactClick)
        binding.btnGuard.setOnClickListener(this::openGuardList)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * The current circle is passed as the Serializable "data" extra. It is null if the detail has
     * not loaded yet.
     */
    private fun openSettings(view: View) {
        startActivity(
            Intent(this, CircleDetailSettingActivity::class.java)
                .putExtra("data", circle)
        )
    }

    private fun openLookAtMe(view: View) {
        startActivity(Intent(this, LookAtMeActivity::class.java).putExtra("data", circle))
    }

    private fun openPublish(view: View) {
        startActivity(
            Intent(this, CircleReleaseDynamicActivity::class.java)
                .putExtra("data", circle)
        )
    }

    /**
     * Pull-to-refresh reloads only the posts from page 1. The circle header is refreshed by
     * onResume and by payment results instead.
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        loadDynamicList()
    }

    /**
     * The page advances before the request, and handleDynamicList appends because page is then
     * greater than 1.
     */
    private fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        loadDynamicList()
    }

    /**
     * Nothing happens while circle is null. The owner sees their own contact at once, and anyone
     * else triggers a status request answered in handleWechatStatus.
     */
    private fun onContactClick(view: View) {
        val bean = circle
        if (bean != null) {
            if (bean.userId == UserSession.getUserInfo(this).data.id) {
                val dialogTip = ConfirmDialog(this)
                dialogTip.binding.tvContent.text = String.format("联系方式：%s", bean.wechatNum)
                dialogTip.binding.tvConfirm.text = "复制"
                dialogTip.binding.tvCancel.text = "确定"
                dialogTip.dialog.show()
                dialogTip.binding.tvConfirm.setOnClickListener { _: View ->
                    val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setText(bean.wechatNum)
                    com.luck.picture.lib.utils.ToastUtils.showToast(this, "已复制")
                    dialogTip.dialog.dismiss()
                }
            } else {
                viewModel.getWechatStatus(
                    getUserData().id.toString(),
                    bean.id.toString()
                )
            }
        }
    }

    private fun openGuardList(view: View) {
        startActivity(
            Intent(this, CircleGuardListActivity::class.java)
                .putExtra("data", circle)
        )
    }

    /**
     * Creates the horizontal online-user and tag lists. tagAdapter must exist before
     * bindCircleInfo fills it.
     */
    private fun initView() {
        onlineUserAdapter = OnlineUserAdapter(this)
        binding.rvOnlineUser.adapter = onlineUserAdapter
        binding.rvOnlineUser.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        tagAdapter = TagAdapter()
        binding.rvLabel.adapter = tagAdapter
        binding.rvLabel.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        tagAdapter?.setTagClickListener( object : TagAdapter.TagClickListener {
              // The sign-in tag (签到) opens the sign-in list instead of filtering. Any other tag
              // reloads page 1 with a loading indicator, and loadDynamicList reads the filter from
              // tagAdapter.selectIndex.
              override fun onTagClick(position: Int, tag: String) {
                if (tag == "签到") {
                    startActivity(
                        Intent(
                            this@CircleDetailActivity,
                            CircleSignInListActivity::class.java
                        )
                            .putExtra("data", circle)
                    )
                } else {
                    page = 1
                    showLoading()
                    loadDynamicList()
                }
            }
        })

        binding.btnUpdate.setOnClickListener(this::openUpdate)
    }

    private fun openUpdate(view: View) {
        startActivity(Intent(this, CircleUpdateActivity::class.java).putExtra("data", circle))
    }

    /**
     * There are two sources. A serialized CircleBean in "data" is shown at once, and a "circle_id"
     * extra starts a network fetch. If both are given, the extra binds first and the response
     * rebinds over it. If neither is given, nothing loads.
     */
    private fun initData() {
        val bean: CircleBean? = intent.getSerializableExtra("data") as CircleBean?
        if (bean != null) {
            circle = bean
            bindCircleInfo()
        }

        val circleId = intent.getStringExtra("circle_id")
        if (circleId != null) {
            viewModel.getCircleDetail(
                UserSession.getUserInfo(this).data.id.toString(),
                circleId.toString()
            )
            // The id is sent a second time through loadCircleById. No observer registered here
            // receives that result.
            viewModel.loadCircleById(circleId.toString() + "")
        }

    }

    /**
     * The resume right after onCreate sends no second detail request. Later resumes re-fetch the
     * circle detail, which calls bindCircleInfo again.
     */
    override fun onResume() {
        super.onResume()
        if (!resumedOnce) { resumedOnce = true; return }
        if (circle != null) {
            viewModel.getCircleDetail(
                UserSession.getUserInfo(this).data.id.toString(),
                circle!!.id.toString()
            )
        }
        // Set only by the browser WeChat path. For payType 1, the detail refetch above already
        // picks up the purchase. Any other payType marks the chosen post as bought locally.
        if (needRefreshOnResume) {
            needRefreshOnResume = false
            if (1 != payType) {

                markBoughtDynamic()
            }
        }
    }

    /**
     * Called for each new circle value, from initData, detail responses and CircleInfoChangeEvent.
     * It must tolerate being run many times on the same screen.
     */
    private fun bindCircleInfo() {
        if (null == circle) return
        ImageLoader.loadImage(circle!!.groupHeads, binding.ivCover)
        if (!circle!!.groupCoverImage.isNullOrBlank()) ImageLoader.loadBackgroundImage(circle!!.groupCoverImage, binding.ivCoverBg)
        binding.tvTitle.text = circle!!.minGroupName
        binding.tvId.text = "ID: " + circle!!.shortId
        binding.tvCircleDynamic.text = "${circle!!.trendsNum}条帖子"
        binding.tvCreateDay.text = "圈子创建${circle!!.createDay}天"
        // Tags are rebuilt only when trendsLabel has text. For example, "a,b" with isSignLook 1
        // gives [a, b, 签到]. A blank label keeps the previous tags on screen.
        if (!circle!!.trendsLabel.isNullOrBlank()) {
            val tags: List<String> = circle!!.trendsLabel!!.split(",")
            tagAdapter?.list?.clear()
            tagAdapter?.list?.addAll(tags)
            if (circle!!.isSignLook == 1) {
                tagAdapter?.list?.add("签到")
            }
            tagAdapter?.notifyDataSetChanged()
        }
        // The owner always sees the release button. The update button shows only while groupState
        // is 0.
        if (circle!!.userId == UserSession.getUserInfo(this).data.id) {
            binding.btnRelease.visibility = View.VISIBLE
            binding.btnUpdate.visibility = if (circle!!.groupState == 0) View.VISIBLE else View.GONE
        } else {
            // For other users the release button is only ever made visible here, never hidden. It
            // appears when either limit is 1, when role 3 meets a limit of 4, or when role 4 meets
            // a limit other than 2. Otherwise the layout's default visibility stays.
            binding.btnLookAtMe.visibility = View.GONE
            if (circle!!.trendsPayLimits == 1 || circle!!.trendsFreeLimits == 1) {
                binding.btnRelease.visibility = View.VISIBLE
            } else if (circle!!.role == 3 && (circle!!.trendsFreeLimits == 4 || circle!!.trendsPayLimits == 4)) {
                binding.btnRelease.visibility = View.VISIBLE
            } else if (circle!!.role == 4 && (circle!!.trendsFreeLimits != 2 || circle!!.trendsPayLimits != 2)) {
                binding.btnRelease.visibility = View.VISIBLE
            }
        }
        if (circle!!.isLookWechat == 1) {
            binding.btnContact.visibility = View.VISIBLE
        } else {
            binding.btnContact.visibility = View.GONE
        }
        // appType 5 hides the contact button even when isLookWechat is 1.
        if (AppConfig.appType == 5) {
            binding.btnContact.visibility = View.GONE
        }
        // Starts the first post load here, because circle may arrive only with the detail response
        // and loadDynamicList needs it.
        if (isFirst) {
            isFirst = false
            loadDynamicList()
        }
        dynamicAdapter?.setShareEnabled(circle!!.isShare == 1)
        binding.btnGuard.visibility = if (circle!!.guardState == 1) View.VISIBLE else View.GONE
        // The sign-in info is requested on every bind. The signInDialog guard keeps its dialog
        // from showing twice.
        if (circle!!.isSignLook == 1) {
            val paramsMap = HashMap<String, Any>()
            paramsMap["userId"] = getUserData().id
            paramsMap["groupId"] = circle!!.id
            circleExtrasViewModel.getSignInInfo(paramsMap)
        }
        if (circle!!.isOnlineLook == 1) {
            val paramsMap = HashMap<String, Any>()
            paramsMap["page"] = onlinePage
            // Online users are requested in one batch of up to 100 for the current onlinePage.
            paramsMap["pageSize"] = 100
            paramsMap["groupId"] = circle!!.id
            circleExtrasViewModel.getOnlineUsers(paramsMap)
            binding.rvOnlineUser.visibility = View.VISIBLE
        } else {
            binding.rvOnlineUser.visibility = View.GONE
        }
    }

    /**
     * Requires circle to be loaded. The filter label is the selected tag's text, or "" when
     * selectIndex is beyond the list. For example, with no tags, selectIndex 0 and size 0 give "".
     */
    private fun loadDynamicList() {
        val paramsMap = HashMap<String, Any>()
        paramsMap["userId"] = UserSession.getUserInfo(this).data.id
        paramsMap["groupId"] = circle!!.id
        if (tagAdapter!!.list.size > tagAdapter!!.selectIndex) {
            paramsMap["trendsLabel"] = tagAdapter!!.list[tagAdapter!!.selectIndex]
        } else {
            paramsMap["trendsLabel"] = ""
        }
        paramsMap["page"] = page
        paramsMap["pageSize"] = pageSize
        viewModel.getDynamicList(paramsMap)
        binding.rvDynamic.visibility = View.VISIBLE
    }

    // ---------- Notice Dialog ----------
    private fun showNoticeDialog() {
        val dialog = NoticeDialog(this)
        dialog.setContent(circle!!.noticeTitle, circle!!.noticeContent)
        dialog.dialog.show()
        dialog.binding.tvConfirm.setOnClickListener { v -> onNoticeConfirm(dialog, v) }
    }

    /**
     * Reports the notice as read for this user and circle, then closes the dialog.
     */
    private fun onNoticeConfirm(dialog: NoticeDialog, view: View) {
        viewModel.readNotice(circle!!.id.toString(), getUserData().id.toString())
        dialog.dialog.dismiss()
    }

    // ---------- Payment Choosers ----------
    private fun showPayChooserForGroup() {
        payType = 1
        val dialog = ChoiceDialog(this)
        dialog.setData(mutableListOf("支付宝", "微信"))
        dialog.binding.tvTitle.text = "支付方式"
        dialog.setOnChoiceSelectedListener(object : ChoiceDialog.OnChoiceSelectedListener {
            override fun onChoiceSelected(choice: String) {
                isAlipayMode = choice == "支付宝"
                // isAlipayMode is set before the request so the order handler knows how to read
                // the reply. The method code sent is 1 for Alipay (支付宝) and 2 for WeChat (微信).
                viewModel.buyWechat(circle!!.id.toString(), getUserData().id.toString(), if (choice == "支付宝") 1 else 2)
            }
        })
        dialog.dialog.show()
    }

    /**
     * If the owner's nanid and nvid are both empty, the contact is not shown and the gift step
     * starts instead. Otherwise the owner's wechatNum is shown with a copy button.
     */
    private fun showUserContact() {
        if (userInfo == null) return
        if (TextUtils.isEmpty(userInfo!!.nanid) && TextUtils.isEmpty(userInfo!!.nvid)) {
            chatViewModel.getGiftInfo(circle!!.userId.toString() + "", UserSession.getUserInfo(this).data.id)
        } else {
            val dialogTip = ConfirmDialog(this)
            dialogTip.binding.tvContent.text = String.format("联系方式：%s", userInfo!!.wechatNum)
            dialogTip.binding.tvConfirm.text = "复制"
            dialogTip.binding.tvCancel.text = "确定"
            dialogTip.dialog.show()
            dialogTip.binding.tvConfirm.setOnClickListener { v ->
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setText(userInfo!!.wechatNum)
                com.luck.picture.lib.utils.ToastUtils.showToast(this, "已复制")
                dialogTip.dialog.dismiss()
            }
        }
    }

    private fun showGiftDialog() {
        val dialog = GiftDialog(this, selectedGift!!)
        dialog.dialog.show()
        dialog.binding.tvSend.setOnClickListener { v -> onGiftBuyConfirm(dialog, v) }
    }

    /**
     * Sends the selected gift from the current user to the circle owner. The result continues in
     * handleJoinStatus.
     */
    private fun onGiftBuyConfirm(dialog: GiftDialog, view: View) {
        chatViewModel.sendGift(
            circle!!.userId.toString() + "",
            UserSession.getUserInfo(this).data.id,
            selectedGift!!.id
        )
        dialog.dialog.dismiss()
    }

    /**
     * Same chooser as the contact one, but it sets payType 2 and orders the given post.
     */
    private fun openPayChooserForDynamic(dynamicId: Int) {
        payType = 2
        val dialog = ChoiceDialog(this)
        dialog.setData(mutableListOf("支付宝", "微信"))
        dialog.binding.tvTitle.text = "支付方式"
        dialog.setOnChoiceSelectedListener(object : ChoiceDialog.OnChoiceSelectedListener {
            override fun onChoiceSelected(choice: String) {
                isAlipayMode = choice == "支付宝"
                viewModel.buyDynamic(dynamicId.toString(), UserSession.getUserInfo(this@CircleDetailActivity).data.id.toString(), if (choice == "支付宝") 1 else 2)
            }
        })
        dialog.dialog.show()
    }

    /**
     * The position is checked against the list size. The id must still match because a refresh may
     * have replaced the list since the purchase started. On a mismatch nothing is marked, but the
     * list is still redrawn.
     */
    private fun markBoughtDynamic() {
        if (dynamicAdapter == null || selectedDynamic == null) return
        if (dynamicAdapter!!.list.size > dynamicPosition) {
            if (dynamicAdapter!!.list[dynamicPosition].id == selectedDynamic!!.id) {
                dynamicAdapter!!.list[dynamicPosition].isBuy = 1
            }
            dynamicAdapter!!.notifyDataSetChanged()
        }
    }

    // Receives the Alipay result posted from the payment thread
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                10001 -> {
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    payResult.getResult()
                    val resultStatus = payResult.getResultStatus()
                    // Only result status "9000" counts as success. It refetches the detail for
                    // payType 1 and marks the post for any other value. Every other status logs
                    // the result and shows a failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (1 == payType) {
                            if (circle != null) {
                                viewModel.getCircleDetail(
                                    UserSession.getUserInfo(this@CircleDetailActivity).data.id.toString(),
                                    circle!!.id.toString()
                                )
                            }
                        } else {

                            markBoughtDynamic()
                        }
                    } else {
                        Log.e("===支付失败===", "==$payResult")
                        ToastUtil.toastLongMessage("支付失败")
                    }
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: CircleQuitEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: CircleInfoChangeEvent) {
        circle = event.bean
        bindCircleInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: CircleDynamicChangeEvent) {
        // Tries the event's position first. If that slot is out of range or holds another id, it
        // falls back to a linear search and replaces the first post with a matching id. If no post
        // matches, nothing changes.
        if (event.position in dynamicAdapter!!.list.indices && dynamicAdapter!!.list[event.position].id == event.bean.id) {
            dynamicAdapter!!.list[event.position] = event.bean
            dynamicAdapter?.notifyItemChanged(event.position)
        } else {
            for (i in 0 until dynamicAdapter!!.list.size) {
                if (dynamicAdapter!!.list[i].id == event.bean.id) {
                    dynamicAdapter!!.list[i] = event.bean
                    dynamicAdapter?.notifyItemChanged(i)
                    break
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun WxPayEvent(event: WxPayEvent) {
        if (event.isResult) {
            if (1 == payType) {
                if (circle != null) {
                    viewModel.getCircleDetail(
                        UserSession.getUserInfo(this).data.id.toString(),
                        circle!!.id.toString()
                    )
                }
            } else {
                markBoughtDynamic()
            }
        }
    }

    companion object {

    }
}
