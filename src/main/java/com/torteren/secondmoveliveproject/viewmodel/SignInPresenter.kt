package com.torteren.secondmoveliveproject.viewmodel

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.torteren.secondmoveliveproject.bean.ResultBean
import com.torteren.secondmoveliveproject.bean.SignInResultBean

/**
 * The daily sign-in of the logged-in user. The result, code 0 with the rewards as data, comes to
 * getSignResult(); a failed request comes back as code -1 with the error message.
 */
class SignInPresenter {

    private val signResult = ResultLiveData<ResultBean<SignInResultBean>>()

    fun getSignResult(): ResultLiveData<ResultBean<SignInResultBean>> = signResult

    fun requestSign() {
        EasyHttp.post(BaseNetWorkAllApi.APP_SIGN_IN)
            .accessToken(true)
            .timeStamp(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onSuccess(t: String) {
                    signResult.value = Gson().fromJson(t, object : TypeToken<ResultBean<SignInResultBean>>() {}.type)
                }

                override fun onError(e: ApiException) {
                    signResult.value = ResultBean(-1, e.message, SignInResultBean())
                }
            })
    }
}
