package com.torteren.secondmoveliveproject.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.torteren.secondmoveliveproject.bean.InviteBean
import com.torteren.secondmoveliveproject.bean.ResultBean
import com.torteren.secondmoveliveproject.bean.WrapperBean

/**
 * The invite API: the invite page, binding an email (and the phone's last 4 digits) and asking
 * for the records of a date range. A failed request comes back as code -1 with the error message.
 */
class InviteViewModel : ViewModel() {

    private val inviteData = MutableLiveData<ResultBean<InviteBean>>()
    private val dateRangeResult = ResultLiveData<WrapperBean?>()
    private val emailPhoneResult = ResultLiveData<WrapperBean?>()
    private val bindEmailResult = ResultLiveData<WrapperBean?>()

    /** The invite page of loadInviteList. */
    fun getInviteLiveData(): LiveData<ResultBean<InviteBean>> = inviteData

    /** The same result as getInviteLiveData. */
    fun getInviteResult(): LiveData<ResultBean<InviteBean>> = inviteData

    fun dateRangeResult(): ResultLiveData<WrapperBean?> = dateRangeResult

    fun emailPhoneResult(): ResultLiveData<WrapperBean?> = emailPhoneResult

    fun bindEmailResult(): ResultLiveData<WrapperBean?> = bindEmailResult

    /** gender 1 or 2; key filters by name, "" for all. */
    fun loadInviteList(gender: Int, key: String, page: Int) {
        postForm(BaseNetWorkAllApi.APP_INVITE_LIST, mapOf("gender" to gender, "key" to key, "page" to page),
            { inviteData.value = Gson().fromJson(it, object : TypeToken<ResultBean<InviteBean>>() {}.type) }) {
            @Suppress("UNCHECKED_CAST")
            inviteData.value = ResultBean<InviteBean?>(-1, it.message, null) as ResultBean<InviteBean>
        }
    }

    /** start and end as "yyyy-MM-dd". */
    fun submitDateRange(start: String, end: String) {
        send(BaseNetWorkAllApi.APP_INVITE_RECORD, mapOf("startTime" to start, "endTime" to end), dateRangeResult)
    }

    fun submitEmailPhone(email: String, phoneLast4: String) {
        send(BaseNetWorkAllApi.APP_INVITE_BIND_PHONE, mapOf("email" to email, "phone" to phoneLast4), emailPhoneResult)
    }

    fun bindEmail(email: String) {
        send(BaseNetWorkAllApi.APP_INVITE_BIND_EMAIL, mapOf("email" to email), bindEmailResult)
    }

    private fun send(path: String, params: Map<String, Any>, into: MutableLiveData<WrapperBean?>) {
        postForm(path, params, { into.value = Gson().fromJson(it, WrapperBean::class.java) }) { into.value = WrapperBean(-1, it.message) }
    }

}
