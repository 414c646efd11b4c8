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

/**
 * The circle API. A failed request comes back as status -1 with the error message.
 */
class CircleViewModel : ViewModel() {

    private val statusData = MutableLiveData<BaseObjectBean>()

    fun getStatusData(): LiveData<BaseObjectBean> = statusData

    /** Asks whether the user may publish now; status 200 means yes. */
    fun loadData() {
        EasyHttp.post(BaseNetWorkAllApi.APP_RELEASE_STATUS)
            .accessToken(true)
            .timeStamp(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onSuccess(t: String) {
                    statusData.value = Gson().fromJson(t, BaseObjectBean::class.java)
                }

                override fun onError(e: ApiException) {
                    statusData.value = BaseObjectBean(-1, e.message)
                }
            })
    }

    /** The same request as loadData. */
    fun requestData() {
        loadData()
    }
}
