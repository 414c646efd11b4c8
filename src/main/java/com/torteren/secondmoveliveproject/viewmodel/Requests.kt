package com.torteren.secondmoveliveproject.viewmodel

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.torteren.secondmoveliveproject.bean.ResultBean
import com.torteren.secondmoveliveproject.bean.WrapperBean
import java.lang.reflect.Type

/**
 * Posts params to path with the token and a time stamp, as the view models' requests do; the
 * reply's text or the error comes back on the main thread.
 */
internal fun postForm(path: String, params: Map<String, Any?>, onReply: (String) -> Unit, onError: (ApiException) -> Unit) {
    val request = EasyHttp.post(path)
    params.forEach { (key, value) -> request.params(key, value?.toString()) }
    request.accessToken(true)
        .timeStamp(true)
        .execute(object : SimpleCallBack<String>() {
            override fun onSuccess(t: String) = onReply(t)

            override fun onError(e: ApiException) = onError(e)
        })
}

/**
 * postForm with the reply read into a WrapperBean: its data typed as type, or left as parsed
 * without one. A failed request comes back as code -1 with the error message.
 */
internal fun send(path: String, params: Map<String, Any?>, into: MutableLiveData<WrapperBean>?, type: Type?) {
    postForm(path, params, { t ->
        if (type == null) {
            into?.value = Gson().fromJson(t, WrapperBean::class.java)
        } else {
            val result: ResultBean<Any?> = Gson().fromJson(t, type)
            into?.value = WrapperBean(result.code, result.msg, result.data)
        }
    }) { into?.value = WrapperBean(-1, it.message) }
}
