/*
 * Lets the user edit a circle's WeChat visibility flag and unlock price, then saves both in two
 * network steps. The CircleBean comes from the intent extra "data", and the switch changes its
 * isLookWechat in place. The price is copied into the bean only after the unlock request returns
 * code 0. The view model's saveCircle then runs, and its saveResult observer posts a
 * CircleInfoChangeEvent carrying the edited bean and closes the screen.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.os.Bundle
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleInfoChangeEvent
import com.torteren.secondmoveliveproject.databinding.CircleWChatSetBinding
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class CircleWChatSetActivity : BaseActivityNew() {

    private val binding: CircleWChatSetBinding by lazy {
        CircleWChatSetBinding.inflate(layoutInflater)
    }

    private lateinit var viewModel: CircleViewModel

    /**
     * Null when the intent has no "data" extra; then the switch does nothing, and after the unlock
     * request the save step is skipped.
     */
    private var circleBean: CircleBean? = null
    override fun isSwipeBackEnabled() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initRootLayout(binding.rootLayout)
        // The view model must exist before any listener can fire, since unlockWechat reaches it
        // through this lateinit field.
        initViewModel()
        initListener()
        initView()
        initData()
    }

    private fun initViewModel() {
        viewModel = CircleViewModel().apply {
            // Observed with this activity as lifecycle owner, so results arrive only while it is
            // active; this step hides the loading shown while the save runs.
            saveResult.observe(this@CircleWChatSetActivity) { result ->
                hideLoading()
                if (result.code == 0) {
                    EventBus.getDefault().post(CircleInfoChangeEvent(circleBean))
                    finish()
                } else {
                    ToastUtils.showToast(result.msg)
                }
            }
        }
    }

    private fun initListener() {
        with(binding) {
            ivBack.setOnClickListener {
                finish()
            }
            tvSave.setOnClickListener {
                showLoading()
                unlockWechat(moneyEdit.text.toString())
            }
            switchImage.setOnClickListener {
                circleBean?.apply {
                    // Toggles between 1 (open) and 2 (closed); any other value counts as closed,
                    // so 0 becomes 1 on the first tap.
                    isLookWechat = if (isLookWechat == 1) 2 else 1
                    if (isLookWechat == 1) {
                        binding.switchImage.setImageResource(R.drawable.mine_switch_open)
                    } else {
                        binding.switchImage.setImageResource(R.drawable.mine_switch_close)
                    }
                }
            }
        }
    }

    private fun initView() {}

    private fun initData() {
        val data = intent.getSerializableExtra("data") as CircleBean?
        data?.let {
            circleBean = it
            if (it.isLookWechat == 1) {
                binding.switchImage.setImageResource(R.drawable.mine_switch_open)
            } else {
                binding.switchImage.setImageResource(R.drawable.mine_switch_close)
            }

            binding.moneyEdit.setText(it.wechatNumMoney.toString())
        }
    }

    // Submits the unlock price, then saves the circle through the view model on success
    private fun unlockWechat(money: String) {
        showLoading()

        EasyHttp.post(BaseNetWorkAllApi.APP_UNLOCK_WCHAT)
            .params("userId", "${UserSession.getUserInfo(this@CircleWChatSetActivity).data.id}")
            .params("money", money)
            .execute(object : SimpleCallBack<String>() {
                override fun onSuccess(t: String?) {
                    hideLoading()

                    try {
                        val jsonObject = JSONObject(t)
                        val code = jsonObject.getInt("code")
                        val msg = jsonObject.optString("msg")

                        if (code == 0) {
                            // The bean takes the new price only once the server has accepted it,
                            // so a rejected price never reaches saveCircle.
                            circleBean?.wechatNumMoney = money
                            viewModel.apply {
                                circleBean?.let { saveCircle(it) }
                            }
                        } else {
                            ToastUtils.showToast(msg)
                        }
                    } catch (e: JSONException) {
                        // A body that is not JSON or has no "code" ends here with no toast, and
                        // the screen stays open.
                        e.printStackTrace()
                    }
                }

                // A failure only hides the loading; no message is shown and the screen stays open.
                override fun onError(e: ApiException?) {
                    hideLoading()
                }
            })
    }
}
