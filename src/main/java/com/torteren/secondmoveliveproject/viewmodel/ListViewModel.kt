package com.torteren.secondmoveliveproject.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.torteren.secondmoveliveproject.bean.BaseObjectBean
import com.torteren.secondmoveliveproject.bean.ResultBean
import com.torteren.secondmoveliveproject.bean.circle.CircleBean

/**
 * Replies to destiny-pool posts (a check, then the reply itself) and the user's circles to post
 * in. A failed request comes back as status / code -1 with the error message.
 */
class ListViewModel : ViewModel() {

    private val checkReplyResult = ResultLiveData<BaseObjectBean>()
    private val sendReplyResult = ResultLiveData<BaseObjectBean>()
    private val circleListData = MutableLiveData<ResultBean<List<CircleBean>?>>()

    fun checkReplyResult(): ResultLiveData<BaseObjectBean> = checkReplyResult

    fun sendReplyResult(): ResultLiveData<BaseObjectBean> = sendReplyResult

    /** Asks whether this user may send this reply; status 200 means yes. */
    fun checkReply(text: String, userId: Int) {
        EasyHttp.post(BaseNetWorkAllApi.APP_DESTINY_POOL_CHECK_REPLY)
            .params("message", text)
            .params("userId", userId.toString())
            .accessToken(true)
            .timeStamp(true)
            .execute(BaseObjectCallBack(checkReplyResult))
    }

    /** Pays for a reply to the poster with this IM account; status 1002 means too little balance. */
    fun sendReply(tengxuncode: String?) {
        EasyHttp.post(BaseNetWorkAllApi.APP_DESTINY_POOL_REPLY)
            .params("tengxuncode", tengxuncode)
            .accessToken(true)
            .timeStamp(true)
            .execute(BaseObjectCallBack(sendReplyResult))
    }

    /** Loads the user's circles into the LiveData it returns. */
    fun getCircleListData(): LiveData<ResultBean<List<CircleBean>?>> {
        EasyHttp.post(BaseNetWorkAllApi.APP_MY_CIRCLE_LIST)
            .accessToken(true)
            .timeStamp(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onSuccess(response: String) {
                    val type = object : TypeToken<ResultBean<List<CircleBean>?>>() {}.type
                    circleListData.value = Gson().fromJson(response, type)
                }

                override fun onError(e: ApiException) {
                    circleListData.value = ResultBean(-1, e.message, null)
                }
            })
        return circleListData
    }

    private class BaseObjectCallBack(val result: MutableLiveData<BaseObjectBean>) : SimpleCallBack<String>() {
        override fun onSuccess(response: String) {
            result.value = Gson().fromJson(response, BaseObjectBean::class.java)
        }

        override fun onError(e: ApiException) {
            result.value = BaseObjectBean(-1, e.message)
        }
    }

    /** Whether the user may publish now (status 200 = yes); no request of this model fills it. */
    val publishStatusData = MutableLiveData<BaseObjectBean>()
}
