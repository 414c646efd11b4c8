/*
 * Shows the settings screen for one circle, passed in as a serialized CircleBean under the "data"
 * extra. onCreate wires the view models' LiveData observers, click listeners and the statistics
 * grid, then reads the circle and binds the header and role-dependent rows. Quitting or dissolving
 * goes through a confirmation dialog to the view model, and handleQuitResult broadcasts a
 * CircleQuitEvent on success. The activity is registered with EventBus for its lifetime, so a
 * CircleInfoChangeEvent from a child screen replaces the circle and rebinds the screen.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.torteren.secondmoveliveproject.adapter.circle.CircleSettingAdapter
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleInfoChangeEvent
import com.torteren.secondmoveliveproject.bean.circle.CircleQuitEvent
import com.torteren.secondmoveliveproject.bean.circle.CircleStatisticsBean
import com.torteren.secondmoveliveproject.databinding.ActivityCircleDetailSettingBinding
import com.torteren.secondmoveliveproject.dialog.circle.CancelDialog
import com.torteren.secondmoveliveproject.dialog.circle.PhoneBindDialog
import com.torteren.secondmoveliveproject.dialog.InviteShareDialog
import com.torteren.secondmoveliveproject.viewmodel.Circle2ViewModel
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel
import com.torteren.secondmoveliveproject.utils.ImageLoader
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.user.UserSession

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CircleDetailSettingActivity() : BaseActivityNew() {
    /**
     * Built directly in bindViewModels rather than through a ViewModelProvider, so it is not kept
     * across configuration changes; its quitResult drives handleQuitResult.
     */
    private var viewModel: CircleViewModel? = null
    /**
     * Its statisticsResult feeds the statistics grid, which is loaded only for role 2.
     */
    private var circle2ViewModel: Circle2ViewModel? = null
    private lateinit var binding: ActivityCircleDetailSettingBinding
    private lateinit var adapter: CircleSettingAdapter
    /**
     * Null until initData finds the "data" extra; replaced wholesale by each
     * CircleInfoChangeEvent.
     */
    private var circle: CircleBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCircleDetailSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.titleBar)

        // Registered before any binding so an info-change event posted while this screen is open
        // reaches messageEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this)


        bindViewModels()
        initListener()
        // initView must run before initData: the statistics request is issued there, and its
        // result handler writes into the lateinit adapter created here.
        initView()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun bindViewModels() {
        circle2ViewModel = Circle2ViewModel()
        viewModel = CircleViewModel().apply {
            quitResult.observe(this@CircleDetailSettingActivity, Observer { result ->
                handleQuitResult(result)
            })
        }
        circle2ViewModel!!.statisticsResult.observe(this@CircleDetailSettingActivity, Observer { result ->
            handleStatisticsResult(result)
        })
    }

    private fun handleQuitResult(result: WrapperBean) {
        // Code 0 means success; the event tells listeners which circle went away and whether the
        // current user was its owner, matched by comparing the circle's userId with the session
        // user id.
        if (result.code == 0) {
            EventBus.getDefault().post(
                CircleQuitEvent(
                    circle!!.id,
                    circle!!.userId == UserSession.getUserInfo(this).data.id
                )
            )
            finish()
        } else {
            ToastUtils.show(result.msg.toString())
        }
    }

    /**
     * On success the list is cleared and refilled with the same ten labelled values in a fixed
     * order, each falling back to "0" when the field is null. In the three-column grid from
     * initView, ten items lay out as rows of 3, 3, 3 and 1.
     */
    private fun handleStatisticsResult(result: WrapperBean) {
        if (result.code == 0) {
            // The cast assumes the view model puts a CircleStatisticsBean in data whenever code is
            // 0; any other type throws here.
            val statResult = result.data as CircleStatisticsBean
            adapter.items.clear()
            adapter.items.add(
                CircleSettingAdapter.StatItem(
                    "全部付费用户",
                    statResult.allPayUser ?: "0"
                )
            )
            adapter.items
                .add(CircleSettingAdapter.StatItem("累计总收入", statResult.allMoney ?: "0"))
            adapter.items
                .add(CircleSettingAdapter.StatItem("累计守护收入", statResult.allGuardMoney ?: "0"))
            adapter.items.add(
                CircleSettingAdapter.StatItem(
                    "累计付费相册收入",
                    statResult.allTrendsMoney ?: "0"
                )
            )
            adapter.items.add(
                CircleSettingAdapter.StatItem(
                    "累计解锁微信收入",
                    statResult.allWechatMoney ?: "0"
                )
            )
            adapter.items
                .add(CircleSettingAdapter.StatItem("累计会员提成", statResult.allVipMoney ?: "0"))
            adapter.items
                .add(CircleSettingAdapter.StatItem("累计钻石提成", statResult.allDiaMoney ?: "0"))
            adapter.items.add(
                CircleSettingAdapter.StatItem(
                    "累计进他人圈提成",
                    statResult.allJoinOtherMoney ?: "0"
                )
            )
            adapter.items
                .add(CircleSettingAdapter.StatItem("昨日收入", statResult.yesterdayMoney ?: "0"))
            adapter.items.add(
                CircleSettingAdapter.StatItem(
                    "过去七日收入",
                    statResult.sevenDayMoney ?: "0"
                )
            )
            adapter.notifyDataSetChanged()
        } else {
            ToastUtils.show(result.msg.toString())
        }
    }

    private fun initListener() {
        binding.ivBack.setOnClickListener {
            finish()
        }
        binding.layoutProfile.setOnClickListener {
            startActivity(
                Intent(this, CircleModifyProfileActivity::class.java)
                    .putExtra("data", circle)
            )
        }
        binding.layoutOrder.setOnClickListener {
            startActivity(
                Intent(this, CircleOrderActivity::class.java)
                    .putExtra("data", circle)
            )
        }
        // The dialog's label decides the action: the click handler below compares the label text,
        // so these strings must stay identical to the ones checked at the comparisons.
        binding.layoutQuit.setOnClickListener {
            val cancelDialog = CancelDialog(this)
            // The owner dissolves the circle, everyone else leaves it
            if (circle!!.userId == UserSession.getUserInfo(this).data.id) {
                cancelDialog.binding.tvAction.text = "解散该圈子"
            } else {
                cancelDialog.binding.tvAction.text = "退出该圈子"
            }
            cancelDialog.binding.tvAction.setOnClickListener {
                if (cancelDialog.binding.tvAction.text.toString()
                        .trim() == "解散该圈子"
                ) {
                    // Dissolving needs a verification code, so it goes through a second dialog
                    // instead of calling the view model directly.
                    showVerifyDialog()
                }
                if (cancelDialog.binding.tvAction.text.toString()
                        .trim() == "退出该圈子"
                ) {
                    // Leaving is sent at once with the circle id and session user id; the outcome
                    // arrives through quitResult.
                    viewModel!!.quitCircle(
                        circle?.id.toString(),
                        UserSession.getUserInfo(this).data.id.toString()
                    )
                }
            }
            cancelDialog.dialog.show()
        }

        binding.layoutMember.setOnClickListener {
            startActivity(
                Intent(this, CircleMemberActivity::class.java)
                    .putExtra("data", circle)
            )
        }
        binding.layoutWechatSet.setOnClickListener {
            startActivity(
                Intent(this, CircleWChatSetActivity::class.java)
                    .putExtra("data", circle)
            )
        }
        binding.layoutManage.setOnClickListener {
            startActivity(
                Intent(this, CircleManageActivity::class.java)
                    .putExtra("data", circle)
            )
        }
        binding.layoutShare.setOnClickListener {
            // Title uses the owner's nickname; the body falls back to a fixed placeholder when the
            // circle has no description, null or blank.
            val shareDialog = InviteShareDialog(this)
            shareDialog.setGroup(circle)
            shareDialog.showCreateButton()
            shareDialog.setTitle(circle!!.userNick.toString() + "邀请你加入圈子")
            if (circle != null) {
                if (circle!!.content.isNullOrBlank()) {
                    shareDialog.setContent("圈主太心急，忘了介绍圈子~")
                } else {
                    shareDialog.setContent(circle!!.content.toString())
                }

            } else {
                shareDialog.setContent("圈主太心急，忘了介绍圈子~")
            }
            shareDialog.dialog.show()
        }
        binding.layoutSignInSetting.setOnClickListener {
            startActivity(
                Intent(this, CircleSignInSettingActivity::class.java)
                    .putExtra("data", circle)
            )
        }


    }

    private fun initView() {
        adapter = CircleSettingAdapter()
        binding.rvStatistics.adapter = adapter
        // Three columns per row for the statistics tiles.
        binding.rvStatistics.layoutManager = GridLayoutManager(this, 3)

    }

    private fun initData() {
        // Without the extra, circle stays null and bindCircle leaves the layout as inflated.
        if (intent.getSerializableExtra("data") != null) {
            circle = intent.getSerializableExtra("data") as CircleBean
            // Statistics are requested only for role 2, using the logged-in user and the circle id
            // as the request's userId and groupId.
            if (circle!!.role == 2) {
                val hashMap = HashMap<String, Any>()
                hashMap["userId"] = getLoginUser().id
                hashMap["groupId"] = circle!!.id
                circle2ViewModel!!.loadStatistics(hashMap)
            }
        }
        bindCircle()
    }

    private fun bindCircle() {
        // Also called after each CircleInfoChangeEvent, so it must be safe to run repeatedly over
        // an already bound screen.
        if (circle != null) {
            ImageLoader.load(circle!!.groupHeads, binding.ivCover)
            binding.tvTitle.text = circle!!.minGroupName
            binding.tvCircleId.text = "ID: " + circle!!.shortId.toString()
            applyRoleVisibility()
            // Owner sees the creation date; splitting on a space and taking the first token turns
            // a value like "A B" into "A". Others see free or paid join text depending on whether
            // isMoney is "1"; a null isMoney becomes "" and falls into the paid branch.
            if (circle!!.userId == UserSession.getUserInfo(this).data.id
            ) {
                binding.tvJoinInfo.text = circle!!.createTime.toString().split(" ")[0] + "创建此圈子"
            } else if ((circle!!.isMoney ?: "").toString().equals("1")) {
                binding.tvJoinInfo.text = "免费加入圈子"
            } else {
                binding.tvJoinInfo.text = "付费加入圈子"
                // Only this branch sets tvJoinTime, so the other branches leave whatever it
                // already shows. The suffix follows cycleNum: "1" gives one month, "2" one year,
                // and anything else, including null, permanent.
                binding.tvJoinTime.text = circle!!.joinTime.toString().split(" ")[0] + "-" + (
                        if ((circle!!.cycleNum ?: "").toString()
                                .equals("1")
                        ) {
                            "一个月"
                        } else if ((circle!!.cycleNum ?: "").toString()
                                .equals("2")
                        ) {
                            "一年"
                        } else {
                            "永久"
                        })
            }
            // Avatar and nickname come from the logged-in user's session, not from the circle.
            ImageLoader.load(
                UserSession.getUserInfo(this).data.pic,
                binding.ivAvatar
            )
            binding.tvNick.text = UserSession.getUserInfo(this).data.nick
            binding.tvMemberNum.text = circle!!.userNum.toString()
            binding.tvLookWechat.text = if ((circle!!.isLookWechat ?: "").toString()
                    .equals("1")
            ) "显示" else "不显示"
            // The share row is shown only when isShare is exactly "1"; null or any other value
            // hides it.
            if ((circle!!.isShare ?: "").toString().equals("1")) {
                binding.layoutShare.visibility = View.VISIBLE
            } else {
                binding.layoutShare.visibility = View.GONE
            }
        }
    }

    /**
     * Each role branch only changes the rows it lists; other rows keep their layout or earlier
     * state, and a role outside 1 to 4 changes nothing here.
     */
    private fun applyRoleVisibility() {
        if (circle!!.role == 1) {
            binding.layoutMember.visibility = View.GONE//查看成员
            binding.layoutInnerShare.visibility = View.GONE
            binding.layoutManage.visibility = View.GONE
            binding.layoutUnlockWechat.visibility = View.GONE
            binding.layoutLookWechat.visibility = View.GONE
            binding.layoutWechatSet.visibility = View.GONE
            binding.layoutArticle.visibility = View.GONE
            binding.layoutTag.visibility = View.GONE
            binding.layoutProfile.visibility = View.GONE//圈子资料
        } else if (circle!!.role == 2) {
            binding.layoutOrder.visibility = View.VISIBLE//订单
            binding.layoutBadge.visibility = View.VISIBLE
            binding.layoutSignInSetting.visibility = View.VISIBLE//签到设置
            binding.layoutWechatGroup.visibility = View.VISIBLE

        } else if (circle!!.role == 3) {
            binding.layoutLookWechat.visibility = View.GONE
            binding.layoutWechatSet.visibility = View.GONE
        } else if (circle!!.role == 4) {
            binding.layoutLookWechat.visibility = View.GONE
            binding.layoutWechatSet.visibility = View.GONE
            binding.layoutOrder.visibility = View.VISIBLE//订单
            binding.layoutBadge.visibility = View.VISIBLE
        }

        // Applied after the role branches, so for any user whose sex is not 2 the WeChat viewing
        // and setting rows are hidden whatever the role.
        if (getLoginUser().sex != 2) {
            binding.layoutLookWechat.visibility = View.GONE
            binding.layoutWechatSet.visibility = View.GONE
        }
    }

    private fun showVerifyDialog() {
        val verifyDialog = PhoneBindDialog(this)
        // A blank code only shows a toast and keeps the dialog open; otherwise the dissolve
        // request is sent with the code and the dialog closes without waiting for the result.
        verifyDialog.binding.tvConfirm.setOnClickListener {
            val code = verifyDialog.binding.etCode.text.toString().trim()
            if (code.isBlank()) {
                ToastUtils.show("请输入验证码")
            } else {
                viewModel!!.dissolveCircle(
                    circle?.id.toString(),
                    UserSession.getUserInfo(this).data.id.toString(), code
                )
                verifyDialog.dialog.dismiss()
            }
        }
        verifyDialog.dialog.show()
    }

    /**
     * Runs on the main thread because it touches views; it rebinds the header and visibility from
     * the new bean but does not reload statistics.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: CircleInfoChangeEvent) {
        circle = event.bean
        bindCircle()
    }
}
