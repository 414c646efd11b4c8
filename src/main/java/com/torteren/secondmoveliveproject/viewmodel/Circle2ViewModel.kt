package com.torteren.secondmoveliveproject.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.torteren.secondmoveliveproject.bean.ResultBean
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.bean.circle.CircleOnlineUserBean
import com.torteren.secondmoveliveproject.bean.circle.CircleSignInInfoBean
import com.torteren.secondmoveliveproject.bean.circle.CircleStatisticsBean

/**
 * More of the circle API: sign-in state, online members and income statistics. A failed request
 * comes back as code -1 with the error message.
 */
class Circle2ViewModel : ViewModel() {

    private val signInInfoData = MutableLiveData<WrapperBean>()
    private val onlineUserData = MutableLiveData<WrapperBean>()

    /** The user's sign-in state; data is a CircleSignInInfoBean. */
    fun getSignInInfoData(): LiveData<WrapperBean> = signInInfoData

    fun signInInfoLiveData(): LiveData<WrapperBean> = signInInfoData

    /** A page of online members; data is an ArrayList<CircleOnlineUserBean>. */
    fun getOnlineUserData(): LiveData<WrapperBean> = onlineUserData

    /** Income statistics of a circle; data is a CircleStatisticsBean. */
    val statisticsResult = MutableLiveData<WrapperBean>()

    /** params: userId, groupId. */
    fun getSignInInfo(params: HashMap<String, Any>) {
        send(BaseNetWorkAllApi.APP_CIRCLE_SIGN_IN_INFO, params, signInInfoData,
            object : TypeToken<ResultBean<CircleSignInInfoBean?>>() {}.type)
    }

    /** params: page, pageSize, groupId. */
    fun getOnlineUsers(params: HashMap<String, Any>) {
        send(BaseNetWorkAllApi.APP_CIRCLE_ONLINE_USERS, params, onlineUserData,
            object : TypeToken<ResultBean<ArrayList<CircleOnlineUserBean>?>>() {}.type)
    }

    /** params: userId, groupId. */
    fun loadStatistics(params: HashMap<String, Any>) {
        send(BaseNetWorkAllApi.APP_CIRCLE_STATISTICS, params, statisticsResult,
            object : TypeToken<ResultBean<CircleStatisticsBean?>>() {}.type)
    }
}
