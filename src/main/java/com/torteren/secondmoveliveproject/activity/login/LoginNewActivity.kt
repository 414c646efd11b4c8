/*
 * Login screen with two modes, SMS code and password, switched by tabs that set isPasswordLogin
 * and swap the input panels. Requesting a code and submitting a password login both go first
 * through LoginConfigViewModel.checkLoginConfig. The observed result then initializes the network
 * and calls either sendLoginCode or doLogin, depending on the mode. Submitting a code login skips
 * that check and calls doLogin directly. Both requests post form fields with EasyHttp and parse
 * the JSON reply. A sent code starts a 60-second countdown on the get-code button, cancelled in
 * onDestroy, and a successful login passes the raw reply to UserSession.handleLoginJson.
 */
package com.torteren.secondmoveliveproject.activity.login

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.activity.home.WebViewActivity
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.databinding.ActivityLoginNewBinding
import com.torteren.secondmoveliveproject.viewmodel.LoginConfigViewModel
import com.torteren.secondmoveliveproject.utils.CodeCountDownTimer
import com.torteren.secondmoveliveproject.utils.PasswordEncryptor
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.user.NetworkInitializer
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil
import org.json.JSONException
import org.json.JSONObject

class LoginNewActivity : BaseActivityNew() {
    lateinit var binding: ActivityLoginNewBinding
    /**
     * Starts in code mode; only switchLoginTab changes it, and handleConfigResult reads it when
     * the result arrives.
     */
    private var isPasswordLogin = false// true: 密码登录, false: 验证码登录
    private var passwordVisible = false
    /**
     * Assigned on each successful code request and cancelled in onDestroy.
     */
    private var countDownTimer: CodeCountDownTimer? = null
    private lateinit var configViewModel: LoginConfigViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginNewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must come before initListener, because onLoginClick and onGetCodeClick use the lateinit
        // configViewModel.
        observeConfigViewModel()
        initListener()
    }

    private fun observeConfigViewModel() {
        configViewModel = LoginConfigViewModel()
        configViewModel.getLoginConfigResult().observe(this) { bean ->
            handleConfigResult(bean)
        }
    }

    /**
     * The branch follows the mode current when the result arrives. Example: on the password tab,
     * onLoginClick, then checkLoginConfig, then code 0, then doLogin.
     */
    private fun handleConfigResult(bean: WrapperBean) {
        if (bean.code == 0) {
            // 初始化网络
            NetworkInitializer.initNetwork()
            if (isPasswordLogin) {
                doLogin()
            } else {
                // In code mode the loading view is hidden here, and sendLoginCode shows its own
                // right after.
                hideLoading()
                sendLoginCode()
            }
        } else {
            // Any non-zero code stops the flow at this point, so no code is requested and no login
            // is attempted.
            hideLoading()
            ToastUtils.showShort(bean.msg)
        }
    }

    private fun initListener() {
        binding.llCodeTab.setOnClickListener { onCodeTabClick(it) }
        binding.llPasswordTab.setOnClickListener { onPasswordTabClick(it) }
        binding.tvLogin.setOnClickListener { onLoginClick(it) }
        binding.tvYonghu.setOnClickListener { onUserAgreementClick(it) }
        binding.tvYinsi.setOnClickListener { onPrivacyClick(it) }
        binding.tvGetCode.setOnClickListener { onGetCodeClick(it) }
        binding.ivHidePwd.setOnClickListener { onTogglePasswordClick(it) }
    }

    private fun onCodeTabClick(view: View) {
        switchLoginTab(false)
    }

    private fun onPasswordTabClick(view: View) {
        switchLoginTab(true)
    }

    private fun onLoginClick(view: View) {
        val phone = binding.etPhone.text.toString().trim()
        // Only a minimum length is checked. "1380013800" (10 characters) is rejected, and any
        // trimmed string of 11 or more characters passes.
        if (TextUtils.isEmpty(phone) || phone.length < 11) {
            ToastUtils.showShort("请输入正确的手机号")
            return
        }
        if (!isPasswordLogin) { // 验证码登录
            // trim { it <= ' ' } strips spaces and ASCII control characters only, unlike trim(),
            // which strips all Unicode whitespace.
            val code = binding.etCode.text.toString().trim { it <= ' ' }
            if (TextUtils.isEmpty(code)) {
                ToastUtil.toastShortMessage("请输入验证码")
                return
            }
        } else { // 密码登录
            // The password is not trimmed, so leading and trailing spaces count as part of it.
            val password = binding.etPassword.text.toString()
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showShort("请输入密码")
                return
            }
        }
        // The agreement checkbox is checked only after the fields, so a missing input is reported
        // first.
        if (binding.chckBox.isChecked) {
            if (isPasswordLogin) {
                showLoading()
                val tenantId = ""
                configViewModel.checkLoginConfig(this, phone, tenantId)
            } else {
                showLoading()
                // Code login calls doLogin directly, so NetworkInitializer.initNetwork is not run
                // on this path.
                doLogin()
            }
        } else {
            ToastUtils.showShort("请先勾选用户和隐私协议")
        }
    }

    private fun onUserAgreementClick(view: View) {
        val intent = Intent(this@LoginNewActivity, WebViewActivity::class.java)
        intent.putExtra("url", BaseNetWorkAllApi.HTML_USER_AGREEMENT)
        intent.putExtra("title", "用户协议")
        this@LoginNewActivity.startActivity(intent)
    }

    private fun onPrivacyClick(view: View) {
        val intent = Intent(this@LoginNewActivity, WebViewActivity::class.java)
        intent.putExtra("url", BaseNetWorkAllApi.HTML_PRIVACY_AGREEMENT)
        intent.putExtra("title", "隐私协议")
        this@LoginNewActivity.startActivity(intent)
    }

    private fun onGetCodeClick(view: View) {
        val phone = binding.etPhone.text.toString().trim { it <= ' ' }
        // Only an empty phone is rejected here; the 11-character minimum applies only in
        // onLoginClick.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.toastShortMessage("请输入手机号码")
            return
        }
        if (!binding.chckBox.isChecked) {
            ToastUtils.showShort("请先勾选用户和隐私协议")
            return
        }
        // No code is sent yet. handleConfigResult calls sendLoginCode once the config check
        // returns code 0.
        configViewModel.checkLoginConfig(this, phone, "")
    }

    private fun onTogglePasswordClick(view: View) {
        // The flag, the icon and the input type change together, so the icon always shows the
        // current masking state.
        if (passwordVisible) {
            passwordVisible = false
            binding.ivHidePwd.setImageResource(R.drawable.pwd_close)
            binding.etPassword.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        } else {
            passwordVisible = true
            binding.ivHidePwd.setImageResource(R.drawable.pwd_open)
            binding.etPassword.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
        }
    }

    private fun switchLoginTab(isPassword: Boolean) {
        isPasswordLogin = isPassword
        if (isPassword) {
            // 密码登录tab选中
            binding.tvPasswordTab.setTextColor(resources.getColor(R.color.login_tab_text_select))
            binding.llPasswordTab.setBackgroundResource(R.drawable.shape_login_tab_bg_select)
            binding.tvCodeTab.setTextColor(resources.getColor(R.color.login_tab_text))
            // Clearing the other tab's background removes its selected highlight, so only one tab
            // looks selected.
            binding.llCodeTab.setBackground(null)

            // Showing one input panel and hiding the other decides which field onLoginClick
            // validates and doLogin sends.
            binding.llPasswordInput.visibility = View.VISIBLE
            binding.llCodeInput.visibility = View.GONE
        } else {
            // 验证码登录tab选中
            binding.tvCodeTab.setTextColor(resources.getColor(R.color.login_tab_text_select))
            binding.llCodeTab.setBackgroundResource(R.drawable.shape_login_tab_bg_select)
            binding.tvPasswordTab.setTextColor(resources.getColor(R.color.login_tab_text))
            binding.llPasswordTab.setBackground(null)

            binding.llPasswordInput.visibility = View.GONE
            binding.llCodeInput.visibility = View.VISIBLE
        }
    }

    private fun sendLoginCode() {
        showLoading()
        EasyHttp.post(BaseNetWorkAllApi.APP_SEND_LOGIN_CODE)
            .params("loginname", binding.etPhone.text.toString().trim { it <= ' ' })
            .params("ticket", "ticket")
            .params("andstr", "randstr")
            .timeStamp(true)
            .execute(object : SimpleCallBack<String?>() {
                override fun onError(e: ApiException) {
                    hideLoading()
                    Log.i("=====code=onError==", e.message + "==")
                }

                override fun onSuccess(response: String?) {
                    hideLoading()
                    try {
                        // Any non-JSON reply, or one without code or msg, is caught below and only
                        // logged; loading is already hidden.
                        val jsonObject = JSONObject(response!!)
                        // getString also returns a numeric code in string form, so a numeric 0 in
                        // the reply still matches "0".
                        val code = jsonObject.getString("code")
                        val msg = jsonObject.getString("msg")
                        if (code == "0") {
                            // 60000 ms in total at 1000 ms per tick, which gives 60 updates on
                            // tvGetCode.
                            countDownTimer =
                                CodeCountDownTimer(this@LoginNewActivity, 60000, 1000, binding.tvGetCode)
                            countDownTimer!!.start()
                        }
                        // msg is shown for both success and failure codes.
                        ToastUtils.showShort(msg)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    private fun doLogin() {
        showLoading("登录中")
        // The encrypted value is used only in password mode. In code mode the empty value is never
        // sent, because the parameter name switches to "code".
        val password = if (isPasswordLogin) {
            // 加密密码
            PasswordEncryptor.encrypt(binding.etPassword.text.toString())
        } else {
            ""
        }

        EasyHttp.post(BaseNetWorkAllApi.APP_login)
            .params("loginname", binding.etPhone.text.toString().trim { it <= ' ' })
            .params("loginType", if (isPasswordLogin) "1" else "2") // 1-密码登录 2-验证码登录
            .params(if (isPasswordLogin) "password" else "code",
                if (isPasswordLogin) password else binding.etCode.text.toString().trim { it <= ' ' })
            .params("ticket", "ticket")
            .params("andstr", "randstr")
            .accessToken(true)
            .timeStamp(true)
            .execute(object : SimpleCallBack<String?>() {
                override fun onError(e: ApiException) {
                    // Network errors only hide the loading view, and no message is shown to the
                    // user.
                    hideLoading()
                }

                override fun onSuccess(t: String?) {
                    hideLoading()
                    Log.i("=====登录=onSuccess==", "$t==")
                    try {
                        val jsonObject = JSONObject(t!!)
                        // getInt is used here, unlike the string comparison in sendLoginCode, so a
                        // non-numeric code goes to the catch block.
                        val code = jsonObject.getInt("code")
                        val msg = jsonObject.getString("msg")
                        if (code == 0) {
                            // 登录成功
                            UserSession.handleLoginJson(this@LoginNewActivity, t)
                        } else {
                            // 登录失败
                            ToastUtils.showShort(msg)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    override fun onDestroy() {
        // Cancelling before super stops further countdown ticks from updating the button after the
        // activity is destroyed.
        countDownTimer?.cancel()
        super.onDestroy()
    }

}
