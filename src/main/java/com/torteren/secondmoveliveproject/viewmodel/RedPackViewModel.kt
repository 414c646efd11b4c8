package com.torteren.secondmoveliveproject.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.torteren.secondmoveliveproject.bean.BaseObjectBean
import com.torteren.secondmoveliveproject.bean.OpenRedPackBean
import com.torteren.secondmoveliveproject.bean.RedPackInfoBean
import com.torteren.secondmoveliveproject.bean.WrapperBean

/**
 * Diamond red packets: send one, read one, claim one. A failed request comes back as status (or
 * code) -1 with the error message; a reply's data is typed only when the reply is a success.
 */
class RedPackViewModel : ViewModel() {

    private val redPackResult = MutableLiveData<BaseObjectBean>()
    private val redPackDetail = MutableLiveData<BaseObjectBean>()
    private val openData = MutableLiveData<WrapperBean>()

    /** status 0 with the new packet's id (a String) as data; 1002 = balance too low. */
    fun getRedPackResultLiveData(): LiveData<BaseObjectBean> = redPackResult

    /** status 0 with the packet (a RedPackInfoBean) as data. */
    fun getRedPackDetailLiveData(): LiveData<BaseObjectBean> = redPackDetail

    /** The same LiveData as getRedPackDetailLiveData. */
    fun detailResult(): LiveData<BaseObjectBean> = redPackDetail

    /** code 0 with the diamonds won (an OpenRedPackBean) as data. */
    fun openResult(): LiveData<WrapperBean> = openData

    /** params: content, userId, groupId, otherId (exclusive packets), num, price, packetsType. */
    fun sendRedPack(params: HashMap<String, Any>) {
        post(BaseNetWorkAllApi.APP_SEND_RED_PACK, params, String::class.java) { redPackResult.value = it }
    }

    /** params: userId, packetsId. */
    fun getRedPackDetail(params: HashMap<String, Any?>) {
        post(BaseNetWorkAllApi.APP_RED_PACK_DETAIL, params, RedPackInfoBean::class.java) { redPackDetail.value = it }
    }

    fun grabRedPack(userId: String, packetsId: String) {
        post(BaseNetWorkAllApi.APP_GRAB_RED_PACK, mapOf("userId" to userId, "packetsId" to packetsId), OpenRedPackBean::class.java) {
            openData.value = WrapperBean(it.status, it.msg, it.data)
        }
    }

    /** Tells the server a claimed packet is marked in the chat; params: userId, packetsId. */
    fun updateRedPack(params: HashMap<String, Any>) {
        post(BaseNetWorkAllApi.APP_UPDATE_RED_PACK, params, Any::class.java) {}
    }

    private fun post(path: String, params: Map<String, Any?>, type: Class<*>, into: (BaseObjectBean) -> Unit) {
        postForm(path, params, { t ->
            val reply = Gson().fromJson(t, Reply::class.java)
            val status = reply.status ?: reply.code ?: 0
            val data = if (status == 0 && reply.data != null) Gson().fromJson(Gson().toJson(reply.data), type) else reply.data
            into(BaseObjectBean(status, reply.msg, data))
        }) { into(BaseObjectBean(-1, it.message)) }
    }

    /** A reply: its result is in status, the claim's in code. */
    private class Reply(val status: Int? = null, val code: Int? = null, val msg: String? = null, val data: Any? = null)
}
