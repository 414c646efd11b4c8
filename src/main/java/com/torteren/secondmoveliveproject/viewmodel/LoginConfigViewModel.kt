/*
 * Posts a phone number and tenant id to the login-config endpoint with a time stamp and publishes
 * the parsed reply through one LiveData. checkLoginConfig starts the request, and its callback
 * writes each outcome into loginConfigResult as a WrapperBean, success or failure alike, so
 * observers of getLoginConfigResult see every answer.
 */
package com.torteren.secondmoveliveproject.viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.torteren.secondmoveliveproject.bean.WrapperBean

/**
 * Asks the server whether a phone number may log in; code 0 means it may. A failed request
 * comes back as code -1 with the error message.
 */
class LoginConfigViewModel : ViewModel() {

    /**
     * Keeps only the latest answer: each check replaces it, and an observer that subscribes later
     * receives that last value at once.
     */
    private val loginConfigResult = MutableLiveData<WrapperBean>()

    fun getLoginConfigResult(): LiveData<WrapperBean> = loginConfigResult

    fun checkLoginConfig(activity: Activity, phone: String, tenantId: String) {
        EasyHttp.post(BaseNetWorkAllApi.APP_LOGIN_CONFIG)
            .params("phone", phone)
            .params("tenantId", tenantId)
            .timeStamp(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onSuccess(response: String) {
                    loginConfigResult.value = Gson().fromJson(response, WrapperBean::class.java)
                }

                override fun onError(e: ApiException) {
                    loginConfigResult.value = WrapperBean(-1, e.message)
                }
            })
    }
}
