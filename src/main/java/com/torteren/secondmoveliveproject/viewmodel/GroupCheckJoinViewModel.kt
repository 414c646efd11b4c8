package com.torteren.secondmoveliveproject.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.torteren.secondmoveliveproject.bean.ResultBean
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.bean.group.GroupInfoBean
import com.torteren.secondmoveliveproject.bean.group.GroupPreviewBean
import com.torteren.secondmoveliveproject.bean.group.JoinGroupCheckBean

/**
 * The group API: a group's info and preview, joining (free or paid) and leaving, reviewing join
 * requests and the group notice. A failed request comes back as code -1 with the error message.
 */
class GroupCheckJoinViewModel : ViewModel() {

    /** A group's preview; data is a GroupPreviewBean. */
    val userLiveData = MutableLiveData<WrapperBean>()

    /** data is the GroupInfoBean. */
    val groupInfoLiveData = MutableLiveData<WrapperBean>()

    /** The order of a paid join; data is the order for the chosen pay channel. */
    val payInfoLiveData = MutableLiveData<WrapperBean>()

    /** Result of a free join: code 0 = applied. */
    val applyLiveData = MutableLiveData<WrapperBean>()

    val quitLiveData = MutableLiveData<WrapperBean>()

    /** A page of join requests; data is an ArrayList of JoinGroupCheckBean. */
    val memberListResult = MutableLiveData<WrapperBean>()

    val agreeResult = MutableLiveData<WrapperBean>()

    val refuseResult = MutableLiveData<WrapperBean>()

    private val noticeResult = MutableLiveData<WrapperBean>()

    fun getUpdateNoticeResult(): LiveData<WrapperBean> = noticeResult

    fun loadMembers(groupId: Int, page: Int) {
        send(BaseNetWorkAllApi.APP_GROUP_CHECK_LIST, mapOf("groupId" to groupId, "page" to page), memberListResult,
            object : TypeToken<ResultBean<ArrayList<JoinGroupCheckBean>?>>() {}.type)
    }

    /** id is the join request's id. */
    fun agree(id: Int) {
        send(BaseNetWorkAllApi.APP_GROUP_CHECK_AGREE, mapOf("id" to id), agreeResult, null)
    }

    fun refuse(id: Int) {
        send(BaseNetWorkAllApi.APP_GROUP_CHECK_REFUSE, mapOf("id" to id), refuseResult, null)
    }

    fun updateNotice(groupId: String, userId: String, title: String, content: String) {
        send(BaseNetWorkAllApi.APP_GROUP_UPDATE_NOTICE,
            mapOf("groupId" to groupId, "userId" to userId, "noticeTitle" to title, "noticeContent" to content), noticeResult, null)
    }

    fun loadGroupInfo(shortId: String) {
        send(BaseNetWorkAllApi.APP_GROUP_INFO, mapOf("shortId" to shortId), groupInfoLiveData,
            object : TypeToken<ResultBean<GroupInfoBean?>>() {}.type)
    }

    fun loadGroupDetail(userId: String, groupId: String, page: Int) {
        send(BaseNetWorkAllApi.APP_GROUP_PREVIEW, mapOf("userId" to userId, "groupId" to groupId, "page" to page), userLiveData,
            object : TypeToken<ResultBean<GroupPreviewBean?>>() {}.type)
    }

    fun joinFreeGroup(shortId: String) {
        send(BaseNetWorkAllApi.APP_GROUP_JOIN_FREE, mapOf("shortId" to shortId), applyLiveData, null)
    }

    /** payType 1 = Alipay, 2 = WeChat. */
    fun joinGroup(shortId: String, payType: Int) {
        send(BaseNetWorkAllApi.APP_GROUP_JOIN_PAY, mapOf("shortId" to shortId, "payType" to payType), payInfoLiveData, null)
    }

    fun quitGroup(groupId: String) {
        send(BaseNetWorkAllApi.APP_GROUP_QUIT, mapOf("groupId" to groupId), quitLiveData, null)
    }
}
