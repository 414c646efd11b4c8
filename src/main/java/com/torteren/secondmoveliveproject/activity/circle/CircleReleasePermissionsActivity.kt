/*
 * Edits three settings of a circle: the free and paid posting limits and the one-day switch. Each
 * change is written into the CircleBean from the "data" extra. A loading indicator is then shown
 * and the whole bean is sent through updateCircle. The update observer hides the loading indicator
 * and, on success, takes the returned bean as the new state and posts a CircleInfoChangeEvent on
 * EventBus. It then redraws the labels and the switch. VisibilityOptionListener carries a dialog
 * choice back into the activity's circle and view model.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.os.Bundle
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleInfoChangeEvent
import com.torteren.secondmoveliveproject.databinding.ActivityCircleReleasePermissionsBinding
import com.torteren.secondmoveliveproject.dialog.ChoiceDialog
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel
import org.greenrobot.eventbus.EventBus

class CircleReleasePermissionsActivity : BaseActivityNew() {

    private lateinit var binding: ActivityCircleReleasePermissionsBinding
    private lateinit var viewModel: CircleViewModel
    private var circle: CircleBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCircleReleasePermissionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.titleLayout)
        initViewModel()
        initListener()
        initView()
        initData()
    }

    private fun initViewModel() {
        viewModel = CircleViewModel()
        viewModel.updateLiveData().observe(this){
            hideLoading()
            if(it.code==0){
                // The bean returned by the server replaces the local copy, so the screen shows
                // what was saved.
                circle = it.data as CircleBean?
                EventBus.getDefault().post(CircleInfoChangeEvent(circle))
                ToastUtils.showToast("修改成功")
            }else{
                ToastUtils.showToast(it.msg)
            }
            // Runs for both outcomes, so the labels and the switch are redrawn after every update.
            updateUi()
        }
    }

    private fun initListener() {
        binding.ivBack.setOnClickListener { finish() }
        binding.ivOneDaySwitch.setOnClickListener {
            // Toggles 1 to 2 and 2 to 1; any other value becomes 1.
            circle!!.isOneDay = if(circle!!.isOneDay == 1) 2 else 1
            showLoading()
            viewModel.updateCircle(circle!!)
        }
        binding.layoutPayLimits.setOnClickListener {
            // Passing false edits trendsPayLimits and true edits trendsFreeLimits; the flag is
            // forwarded to the listener.
            showPermissionDialog(false)
        }
        binding.layoutFreeLimits.setOnClickListener {
            showPermissionDialog(true)
        }
    }

    private fun initView() {

    }

    private fun initData() {
        val serializableExtra = intent.getSerializableExtra("data")
        if (serializableExtra != null) {
            circle = serializableExtra as CircleBean
            // Drawn only when the extra is present; otherwise the views keep their layout
            // defaults.
            updateUi()
        }

    }

    private fun updateUi() {
        circle?.let {
            // Codes 1 to 3 pick the first three labels; any other value, including 4, shows the
            // fourth.
            binding.tvFreeLimits.text = when(it.trendsFreeLimits){
                1 -> "所有人"
                2 -> "仅圈主"
                3 -> "圈主，合伙人"
                else -> "圈主，合伙人，管理"
            }
            binding.tvPayLimits.text = when(it.trendsPayLimits){
                1 -> "所有人"
                2 -> "仅圈主"
                3 -> "圈主，合伙人"
                else -> "圈主，合伙人，管理"
            }
            // A value of 1 shows the open switch image; anything else shows the closed one.
            if(circle!!.isOneDay == 1){
                binding.ivOneDaySwitch.setImageResource(R.drawable.mine_switch_open)
            }else{
                binding.ivOneDaySwitch.setImageResource(R.drawable.mine_switch_close)
            }
        }
    }

    private fun showPermissionDialog(isFree: Boolean) {
        val dialog = ChoiceDialog(this)
        // This label order must match the text matched in onChoiceSelected, which turns the chosen
        // position back into codes 1 to 4.
        dialog.setData(listOf("所有人", "仅圈主", "圈主，合伙人", "圈主，合伙人，管理"))
        dialog.binding.tvTitle.text = "发帖权限"
        dialog.setOnChoiceSelectedListener(VisibilityOptionListener(isFree, this))
        dialog.dialog.show()
    }

    /**
     * A nested class, not an inner one, so it holds the activity explicitly and reaches its
     * private circle, viewModel and loading methods through it.
     */
    class VisibilityOptionListener(
        private val isFree: Boolean,
        private val activity: CircleReleasePermissionsActivity // 外部类引用
    ) : ChoiceDialog.OnChoiceSelectedListener {


        override fun onChoiceSelected(choice: String) {
            // The first three labels give 1 to 3. The fourth label, and any text that matches none
            // of them, gives 4.
            val limit = when (choice) {
                "所有人" -> 1
                "仅圈主" -> 2
                "圈主，合伙人" -> 3
                else -> 4
            }

            if (isFree) {
                activity.circle!!.trendsFreeLimits = limit
            } else {
                activity.circle!!.trendsPayLimits = limit
            }
            activity.showLoading()
            // Sends the whole bean; the result reaches the activity's update observer, which
            // redraws the screen.
            activity.viewModel.updateCircle(activity.circle!!)
        }
    }
}
