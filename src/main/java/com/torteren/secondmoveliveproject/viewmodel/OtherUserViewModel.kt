/*
 * Fetches one user's profile by id and republishes it with its data converted to a typed
 * UserInfoBean.DataBean. getUserInfo posts with the token and a time stamp, and the callback
 * writes every outcome into userInfoData, which is read through getUserInfoData.
 */
package com.torteren.secondmoveliveproject.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.torteren.secondmoveliveproject.bean.BaseObjectBean
import com.torteren.secondmoveliveproject.bean.UserInfoBean

/**
 * Another user's profile. A failed request comes back as status -1 with the error message.
 */
class OtherUserViewModel : ViewModel() {

    private val userInfoData = MutableLiveData<BaseObjectBean>()

    /** status 0 with a UserInfoBean.DataBean as data. */
    fun getUserInfoData(): LiveData<BaseObjectBean> = userInfoData

    fun getUserInfo(userId: String) {
        EasyHttp.post(BaseNetWorkAllApi.APP_OTHER_USER_INFO)
            .params("userId", userId)
            .accessToken(true)
            .timeStamp(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onSuccess(t: String) {
                    val reply = Gson().fromJson(t, BaseObjectBean::class.java)
                    // The reply's data is written back to JSON and read again as
                    // UserInfoBean.DataBean. A missing data serializes as the text null and yields
                    // null.
                    val data = Gson().fromJson(Gson().toJson(reply.data), UserInfoBean.DataBean::class.java)
                    userInfoData.value = BaseObjectBean(reply.status, reply.msg, data)
                }

                override fun onError(e: ApiException) {
                    userInfoData.value = BaseObjectBean(-1, e.message)
                }
            })
    }
}
