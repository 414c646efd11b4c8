/*
 * Lets the user pick whether joining a circle is free or paid, and saves a paid price through
 * CircleViewModel. onCreate wires the view model observer first, then the click listeners, then
 * reads the CircleBean from the "data" extra to set the starting mode. Choosing free and saving
 * just closes the screen. Saving in paid mode writes the price into the same bean, sends it with
 * editCircle, and waits for the observed result. On success it broadcasts the edited bean over
 * EventBus and finishes.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleInfoChangeEvent
import com.torteren.secondmoveliveproject.databinding.CircleJoinModelBinding
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel
import org.greenrobot.eventbus.EventBus

/**
 * 加入圈子模式选择
 */
class CircleJoinModelActivity : BaseActivityNew() {

    private lateinit var binding: CircleJoinModelBinding
    private lateinit var viewModel: CircleViewModel
    
    /**
     * Set only when the "data" extra is present; it is edited in place on save and is the object
     * posted in the change event.
     */
    private var circleBean: CircleBean? = null
    /**
     * Changed only through updateJoinMode; onSaveClick reads it to decide whether any request is
     * sent.
     */
    private var joinMode: Int = 0 // 0: 免费, 1: 付费

    companion object {
        
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CircleJoinModelBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.titleBar)
        
        initViewModel()
        initListener()
        initView()
        initData()
    }

    private fun initViewModel() {
        viewModel = CircleViewModel()
        
        // Registered before any editCircle call, so every result reaches handleJoinResult.
        viewModel.getEditCircleResult().observe(this) { bean ->
            handleJoinResult(this, bean)
        }
    }

    private fun initData() {
        val data = intent.getSerializableExtra("data")
        if (data != null) {
            circleBean = data as CircleBean
            // 根据 isMoney 设置初始选中状态
            if (circleBean!!.isMoney == 2) {
                // 付费
                binding.etMoney.setText(circleBean?.moneyNum)
                // The existing moneyNum is prefilled first, so a paid circle opens with its
                // current price already in the visible field.
                updateJoinMode(1)
            } else {
                // 免费
                updateJoinMode(0)
            }
        }
    }

    private fun initListener() {
        binding.ivBack.setOnClickListener { onBackClick(this, it) }
        binding.tvFree.setOnClickListener { onFreeModeClick(this, it) }
        binding.tvPaid.setOnClickListener { onPaidModeClick(this, it) }
        binding.tvSave.setOnClickListener { onSaveClick(this, it) }
    }

    private fun initView() {
    }

    private fun updateJoinMode(mode: Int) {
        joinMode = mode
        // Only 0 means free; any other value shows the price field and bolds the paid option.
        if (mode == 0) {
            // 免费模式
            binding.moneyLayout.visibility = View.GONE
            binding.tvFree.text = "免费加入圈子"
            binding.tvPaid.text = "付费加入圈子"
            // 设置样式
            binding.tvFree.setTypeface(null, Typeface.BOLD)
            binding.tvPaid.setTypeface(null, Typeface.NORMAL)
        } else {
            // 付费模式
            binding.moneyLayout.visibility = View.VISIBLE
            binding.tvFree.text = "免费加入圈子"
            binding.tvPaid.text = "付费加入圈子"
            // 设置样式
            binding.tvFree.setTypeface(null, Typeface.NORMAL)
            binding.tvPaid.setTypeface(null, Typeface.BOLD)
        }
    }

    private fun onBackClick(activity: CircleJoinModelActivity, view: View) {
        activity.finish()
    }

    /**
     * 免费模式点击事件
     */
    private fun onFreeModeClick(activity: CircleJoinModelActivity, view: View) {
        // A circle already marked paid cannot be switched back to free, while the paid option has
        // no such check.
        if (activity.circleBean!!.isMoney == 2) {
            ToastUtils.showToast("当前为付费圈不可修改圈子类型")
            return
        }
        activity.updateJoinMode(0)
    }

    /**
     * 付费模式点击事件
     */
    private fun onPaidModeClick(activity: CircleJoinModelActivity, view: View) {
        activity.updateJoinMode(1)
    }

    /**
     * 保存按钮点击事件
     */
    private fun onSaveClick(activity: CircleJoinModelActivity, view: View) {
        // Free mode sends no request and leaves the circle unchanged.
        if (activity.joinMode == 0) {
            // 免费模式，直接返回
            activity.finish()
            return
        }

        activity.showLoading()
        // 设置付费参数
        activity.circleBean?.apply {
            isMoney = 2
            // The paid settings always use a cycleNum of 1, with the trimmed text of the price
            // field as moneyNum.
            cycleNum = 1
            moneyNum = activity.binding.etMoney.text.toString().trim()
        }
        activity.viewModel.editCircle(activity.circleBean!!)
    }

    /**
     * 处理加入圈子结果
     */
    private fun handleJoinResult(activity: CircleJoinModelActivity, bean: WrapperBean) {
        activity.hideLoading()
        // A code of 0 counts as success; otherwise the server message is shown and the screen
        // stays open for another try.
        if (bean.code == 0) {
            // 刷新圈子数据
            EventBus.getDefault().post(CircleInfoChangeEvent(activity.circleBean))
            activity.finish()
        } else {
            ToastUtils.showToast(bean.msg)
        }
    }
}
