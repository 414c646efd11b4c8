/*
 * Shows the management screen for one circle, read as a serializable CircleBean from the "data"
 * extra. Four switches each edit a field of that bean in place, then send the whole bean through
 * CircleViewModel.updateCircle. The result arrives through the LiveData observed in initViewModel.
 * onSaveResult then either posts a CircleInfoChangeEvent or undoes the edit chosen by key, and
 * redraws all four switch icons from the bean. The activity stays on the default EventBus from
 * onCreate to onDestroy, so messageEvent picks up circle changes, including the one it posts
 * itself.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleInfoChangeEvent
import com.torteren.secondmoveliveproject.databinding.CircleManageBinding
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CircleManageActivity : BaseActivityNew() {

    private lateinit var viewModel: CircleViewModel

    /**
     * Shared copy of the circle. Click handlers change it before each request and onSaveResult
     * reads it afterward, so initData must set it before any switch is tapped.
     */
    private var bean: CircleBean? = null

    //最近修改的开关
    private var key = -1

    private lateinit var binding: CircleManageBinding//整体布局

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = CircleManageBinding.inflate(getLayoutInflater())
        setContentView(binding.root)
        initTitleBar(binding.titleBar)
        // Paired with unregister in onDestroy. messageEvent below is the subscriber this
        // registration enables.
        EventBus.getDefault().register(this)
        // The view model is created before listeners are attached because every switch handler
        // calls viewModel.updateCircle.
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
        viewModel = CircleViewModel()
        // observe(this) ties delivery to this activity's lifecycle, so results are only delivered
        // while it is at least started.
        viewModel.updateResult().observe(this) { bean ->
            onSaveResult(bean)
        }
    }

    /**
     * Code 0 counts as success. Any other code reverts the field named by key and shows the server
     * message. Example: share is 1, a tap sets it to 2, the server fails, and since isShare != 1
     * it goes back to 1.
     */
    private fun onSaveResult(bean: WrapperBean) {
        hideLoading()
        if (bean.code == 0) {
            // Posts the edited bean. This activity also receives the event in messageEvent, which
            // reassigns bean from it.
            EventBus.getDefault().post(CircleInfoChangeEvent(this.bean))
            ToastUtils.showToast("修改成功")
        } else {
            if (key == 1) {
                this.bean!!.isShare =
                    if (this.bean!!.isShare != 1) {
                        1
                    } else {
                        2
                    }
            } else if (key == 2) {
                this.bean!!.isExplicit =
                    if (this.bean!!.isExplicit != 1) {
                        1
                    } else {
                        2
                    }
            } else if (key == 3) {
                this.bean!!.isOnlineLook =
                    if (this.bean!!.isOnlineLook != 1) {
                        1
                    } else {
                        0
                    }
            } else if (key == 4) {
                this.bean!!.isSignLook =
                    if (this.bean!!.isSignLook != 1) {
                        1
                    } else {
                        0
                    }
            }
            ToastUtils.showToast(bean.msg)
        }
        // Icons are redrawn from the bean in both branches, so a reverted value also puts the
        // switch back in its old position.
        if (this.bean!!.isShare == 1) {
            binding.ivShare.setImageResource(R.drawable.mine_switch_open)
        } else {
            binding.ivShare.setImageResource(R.drawable.mine_switch_close)
        }

        if (this.bean!!.isExplicit == 1) {
            binding.ivExplicit.setImageResource(R.drawable.mine_switch_open)
        } else {
            binding.ivExplicit.setImageResource(R.drawable.mine_switch_close)
        }

        if (this.bean!!.isOnlineLook == 1) {
            binding.ivOnlineLook.setImageResource(R.drawable.mine_switch_open)
        } else {
            binding.ivOnlineLook.setImageResource(R.drawable.mine_switch_close)
        }

        if (this.bean!!.isSignLook == 1) {
            binding.ivSignLook.setImageResource(R.drawable.mine_switch_open)
        } else {
            binding.ivSignLook.setImageResource(R.drawable.mine_switch_close)
        }
    }

    private fun initListener() {
        binding.ivBack.setOnClickListener {
            this.onBackClick(it)
        }
        binding.noticeItem.setOnClickListener {
            openNotice(it)
        }
        binding.ivShare.setOnClickListener {
            shareClick(it)
        }
        binding.ivExplicit.setOnClickListener {
            isExplicitClick(it)
        }
        binding.ivOnlineLook.setOnClickListener {
            onlineLookClick(it)
        }
        binding.ivSignLook.setOnClickListener {
            signLookClick(it)
        }
        binding.joinModelItem.setOnClickListener {
            openJoinModel(it)
        }
        binding.releasePermissionsItem.setOnClickListener {
            openReleasePerMissions(it)
        }
        binding.guardModifyItem.setOnClickListener {
            openGuardModify(it)
        }
    }

    private fun onBackClick(view: View) {
        this.finish()
    }

    private fun openNotice(view: View) {
        // Passes the current bean, with any switch edits already applied, as the "data" extra.
        startActivity(Intent(this, CircleNoticeActivity::class.java).putExtra("data", bean))

    }

    /**
     * Share and explicit use 1 for on and 2 for off, while online look and sign look use 1 and 0.
     */
    private fun shareClick(view: View) {
        key = 1
        bean!!.isShare =
            if (bean!!.isShare == 1) {
                2
            } else {
                1
            }
        // The loading state stays until onSaveResult calls hideLoading.
        this.showLoading()
        viewModel.updateCircle(bean!!)
    }

    private fun isExplicitClick(view: View) {
        key = 2
        bean!!.isExplicit =
            if (bean!!.isExplicit != 1) {
                1
            } else {
                2
            }
        this.showLoading()
        viewModel.updateCircle(bean!!)
    }

    private fun onlineLookClick(view: View) {
        key = 3
        // Flips between 1 and 0; the revert branch for key 3 in onSaveResult uses the same pair.
        bean!!.isOnlineLook =
            if (bean!!.isOnlineLook == 1) {
                0
            } else {
                1
            }
        this.showLoading()
        viewModel.updateCircle(bean!!)
    }

    private fun signLookClick(view: View) {
        key = 4
        bean!!.isSignLook =
            if (bean!!.isSignLook == 1) {
                0
            } else {
                1
            }
        this.showLoading()
        viewModel.updateCircle(bean!!)
    }

    private fun openJoinModel(view: View) {
        startActivity(Intent(this, CircleJoinModelActivity::class.java).putExtra("data", bean))
    }

    private fun openReleasePerMissions(view: View) {
        startActivity(
            Intent(
                this,
                CircleReleasePermissionsActivity::class.java
            ).putExtra("data", bean)
        )
    }

    private fun openGuardModify(view: View) {
        startActivity(
            Intent(
                this,
                CircleGuardModifyActivity::class.java
            ).putExtra("data", bean)
        )

    }

    private fun initView() {

    }

    private fun initData() {
        // Without a "data" extra, bean stays null and the switches keep the images set in the
        // layout.
        val data = this.intent.getSerializableExtra("data")
        if (data != null) {
            bean = data as CircleBean
            // An isMoney value of 2 shows the paid-join label; any other value shows the free-join
            // label.
            binding.tvJoinModel.text = if (bean!!.isMoney == 2) {
                "付费加入"
            } else {
                "免费加入"
            }

            if (bean!!.isShare == 1) {
                binding.ivShare.setImageResource(R.drawable.mine_switch_open)
            } else {
                binding.ivShare.setImageResource(R.drawable.mine_switch_close)
            }

            if (bean!!.isExplicit == 1) {
                binding.ivExplicit.setImageResource(R.drawable.mine_switch_open)
            } else {
                binding.ivExplicit.setImageResource(R.drawable.mine_switch_close)
            }

            if (bean!!.isOnlineLook == 1) {
                binding.ivOnlineLook.setImageResource(R.drawable.mine_switch_open)
            } else {
                binding.ivOnlineLook.setImageResource(R.drawable.mine_switch_close)
            }

            if (bean!!.isSignLook == 1) {
                binding.ivSignLook.setImageResource(R.drawable.mine_switch_open)
            } else {
                binding.ivSignLook.setImageResource(R.drawable.mine_switch_close)
            }

            // Every role except 3 gets the join-model item and the admin section made visible.
            // Role 2 additionally gets the master section below.
            if (bean!!.role != 3) {
                binding.joinModelItem.setVisibility(View.VISIBLE)
                binding.adminTitle.setVisibility(View.VISIBLE)
                binding.adminLayout.setVisibility(View.VISIBLE)
                binding.adminDivider.setVisibility(View.VISIBLE)

            }

            if (bean!!.role == 2) {
                binding.masterTitle.setVisibility(View.VISIBLE)
                binding.masterLayout.setVisibility(View.VISIBLE)
                binding.masterDivider.setVisibility(View.VISIBLE)
                binding.masterBottomDivider.setVisibility(View.VISIBLE)
            }

            //一些需要隐藏的view
            hideRestrictedViews()

        }
    }

    /**
     * Delivered on the main thread because the handler writes to a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: CircleInfoChangeEvent) {
        // A null bean in the event clears bean and leaves the label unchanged.
        bean = event.bean
        bean?.apply {
            binding.tvJoinModel.text = if (bean!!.isMoney == 2) "付费加入" else "免费加入"
        }
    }

    /**
     * Called only from initData after bean is assigned, and the !! here relies on that order. Role
     * 3 loses the notice entry, its title, layout and divider.
     */
    private fun hideRestrictedViews() {
        //限制编辑权限
        if (bean!!.role == 3) {
            binding.noticeItem.setVisibility(View.GONE)
            binding.noticeTitle.setVisibility(View.GONE)
            binding.noticeLayout.setVisibility(View.GONE)
            binding.noticeDivider.setVisibility(View.GONE)
        }
    }

    companion object

}
