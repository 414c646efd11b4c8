package com.torteren.secondmoveliveproject.viewmodel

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
 * Actions on posts.
 */
class DynamicActionViewModel : ViewModel() {

    /** A like sent for the post at position: type "2" liked it, "1" took the like back. */
    class DynamicLikeResult(val position: Int, val type: String) {
        /** The post's new dzstate: 1 liked, 0 not. */
        fun likeState(): Int = if (type == "2") 1 else 0
    }

    private val likeData = MutableLiveData<WrapperBean>()

    /** Result of likeDynamic; on code 0 data is a DynamicLikeResult. */
    fun likeResult(): LiveData<WrapperBean> = likeData

    fun likeDynamic(id: String, type: String, position: Int) {
        EasyHttp.post(BaseNetWorkAllApi.APP_DYNAMIC_LIKE)
            .params("id", id)
            .params("type", type)
            .accessToken(true)
            .timeStamp(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onSuccess(t: String) {
                    val reply = Gson().fromJson(t, WrapperBean::class.java)
                    likeData.value = WrapperBean(reply.code, reply.msg, DynamicLikeResult(position, type))
                }

                override fun onError(e: ApiException) {
                    likeData.value = WrapperBean(-1, e.message)
                }
            })
    }
}
