/*
 * Edits a circle's guard settings: an on/off switch plus month, year and permanent VIP text
 * fields. initData fills the switch and fields from the CircleBean passed under "data". Tapping
 * save copies the edited values back into that bean and sends them through
 * CircleViewModel.modifyGuardSettings. On a success response the changed bean is posted on the
 * default EventBus as a CircleInfoChangeEvent, and then the activity closes.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.os.Bundle
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleInfoChangeEvent
import com.torteren.secondmoveliveproject.databinding.CircleGuardModifyBinding
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel
import org.greenrobot.eventbus.EventBus

class CircleGuardModifyActivity : BaseActivityNew() {
    private lateinit var binding: CircleGuardModifyBinding
    private lateinit var viewModel: CircleViewModel
    private var circle: CircleBean? = null
    /**
     * 1 shows the switch open and 2 closed; it stays 1 unless initData reads a bean.
     */
    private var guardState = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CircleGuardModifyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.titleBar)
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
        viewModel.getGuardModifyLiveData().observe(this) { bean ->
            hideLoading()
            if (bean.code == 0) {
                // The event carries the bean that the save handler already updated, so subscribers
                // receive the new values.
                EventBus.getDefault().post(CircleInfoChangeEvent(circle))
                ToastUtils.showToast("修改成功")
                finish()
            } else {
                ToastUtils.showToast(bean.msg)
            }
        }
    }

    private fun initListener() {
        binding.ivBack.setOnClickListener { finish() }
        binding.ivGuardSwitch.setOnClickListener {
            // Toggles between 1 and 2 only; a value other than 1 or 2 loaded from the bean becomes
            // 1 on the first tap.
            guardState = if (guardState == 1) 2 else 1
            if (guardState == 1) {
                binding.ivGuardSwitch.setImageResource(R.drawable.mine_switch_open)
            } else {
                binding.ivGuardSwitch.setImageResource(R.drawable.mine_switch_close)
            }
        }
        binding.tvSave.setOnClickListener {
            // Fields are trimmed and sent as-is, so an empty field is sent as an empty string.
            val vipMonth = binding.etVipMonth.getText().toString().trim()
            val vipYear = binding.etVipYear.getText().toString().trim()
            val vipEternity = binding.etVipEternity.getText().toString().trim()
            // The bean is updated before the request is sent, so it holds the edited values even
            // if the server rejects them.
            circle?.let {
                it.guardState = guardState
                it.vipYear = vipYear
                it.vipMonth = vipMonth
                it.vipEternity = vipEternity
            }
            viewModel.modifyGuardSettings(
                circle!!.id.toString(),
                getLoginUser().id.toString(),
                guardState,
                vipMonth,
                vipYear,
                vipEternity
            )
        }
    }

    private fun initView() {
    }

    private fun initData() {
        val circleBean = intent.getSerializableExtra("data")
        if (circleBean != null) {
            circle = circleBean as CircleBean
            guardState = circle!!.guardState
            // Any state other than 1 shows the closed switch image, matching the toggle logic.
            if (guardState == 1) {
                binding.ivGuardSwitch.setImageResource(R.drawable.mine_switch_open)
            } else {
                binding.ivGuardSwitch.setImageResource(R.drawable.mine_switch_close)
            }
            binding.etVipMonth.setText(circle!!.vipMonth)
            binding.etVipYear.setText(circle!!.vipYear)
            binding.etVipEternity.setText(circle!!.vipEternity)
        }
    }
}
