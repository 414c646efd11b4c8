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
import com.torteren.secondmoveliveproject.bean.LinkmanBean
import com.torteren.secondmoveliveproject.bean.NearbyPeopleBean
import com.torteren.secondmoveliveproject.bean.ResultBean
import com.torteren.secondmoveliveproject.bean.WrapperBean
import java.lang.reflect.Type

/**
 * The logged-in user's chats and contacts, and the user lists of the nearby screen, a page at a
 * time. A failed request comes back as code -1 with the error message and an empty list.
 */
class LinkmanViewModel : ViewModel() {

    private val linkmanData = MutableLiveData<ResultBean<ArrayList<LinkmanBean>>>()
    private val listData = MutableLiveData<WrapperBean>()
    private val beckonData = MutableLiveData<WrapperBean>()

    fun getLinkmanData(): LiveData<ResultBean<ArrayList<LinkmanBean>>> = linkmanData

    /** Type "1" the chats, "2" the contacts. */
    fun loadLinkmanList(page: Int, type: String) {
        load(BaseNetWorkAllApi.APP_LINKMAN_LIST, page, type,
            object : TypeToken<ResultBean<ArrayList<LinkmanBean>>>() {}.type) { linkmanData.value = it }
    }

    /** Its data is the page's ArrayList of NearbyPeopleBean.DataBean. */
    fun listLiveData(): LiveData<WrapperBean> = listData

    /** Code 0 when a beckon went through, with the row's position as desc. */
    fun beckonLiveData(): LiveData<WrapperBean> = beckonData

    fun requestList(page: Int, type: String) {
        load<NearbyPeopleBean.DataBean>(BaseNetWorkAllApi.APP_USER_LIST, page, type,
            object : TypeToken<ResultBean<ArrayList<NearbyPeopleBean.DataBean>>>() {}.type) {
            listData.value = WrapperBean(it.code, it.msg, it.data)
        }
    }

    private fun <T> load(path: String, page: Int, type: String, resultType: Type, into: (ResultBean<ArrayList<T>>) -> Unit) {
        EasyHttp.post(path)
            .params("pageno", page.toString())
            .params("type", type)
            .accessToken(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onSuccess(t: String) {
                    into(Gson().fromJson(t, resultType))
                }

                override fun onError(e: ApiException) {
                    into(ResultBean(-1, e.message, arrayListOf()))
                }
            })
    }
}
