package com.torteren.secondmoveliveproject.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.torteren.secondmoveliveproject.bean.BaseObjectBean
import com.google.gson.reflect.TypeToken
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.bean.ResultBean
import com.torteren.secondmoveliveproject.bean.circle.CircleLookBean
import com.torteren.secondmoveliveproject.bean.circle.CircleGuardBean
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.SearchAllBean
import com.torteren.secondmoveliveproject.bean.circle.CircleDynamicBean
import com.torteren.secondmoveliveproject.bean.circle.CircleCommentBean
import com.torteren.secondmoveliveproject.bean.circle.CircleDynamicRequest
import com.torteren.secondmoveliveproject.bean.circle.CircleOnlineUserBean
import com.torteren.secondmoveliveproject.bean.FindDynamicBean
import com.torteren.secondmoveliveproject.bean.circle.CircleWXStatusBean
import com.torteren.secondmoveliveproject.fragment.circle.CircleFeedItemBean
import java.lang.reflect.Type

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

    /** Result of sendSmsCode: code 0 = the code was sent. */
    val sendCodeResult = ResultLiveData<WrapperBean>()

    /** Sends a verification code to the phone. */
    fun sendSmsCode(phone: String) {
        send(BaseNetWorkAllApi.APP_SEND_SMS_CODE, mapOf("phone" to phone), sendCodeResult, null)
    }

    /** Who viewed the user in a circle, one page at a time. */
    val listResult = MutableLiveData<ResultBean<List<CircleLookBean>>>()

    fun loadList(page: Int, pageSize: Int, userId: String, circleId: String) {
        EasyHttp.post(BaseNetWorkAllApi.APP_CIRCLE_LOOK_LIST)
            .params("page", page.toString())
            .params("pageSize", pageSize.toString())
            .params("userId", userId)
            .params("groupId", circleId)
            .accessToken(true)
            .timeStamp(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onSuccess(t: String) {
                    listResult.value = Gson().fromJson(t, object : TypeToken<ResultBean<List<CircleLookBean>>>() {}.type)
                }

                override fun onError(e: ApiException) {
                    listResult.value = ResultBean(-1, e.message, emptyList())
                }
            })
    }

    private val guardListData = MutableLiveData<ResultBean<List<CircleGuardBean>>>()

    /** A circle's guard ranking, highest first. */
    fun getGuardListLiveData(): LiveData<ResultBean<List<CircleGuardBean>>> = guardListData

    fun loadGuardList(userId: String, circleId: String) {
        EasyHttp.post(BaseNetWorkAllApi.APP_CIRCLE_GUARD_LIST)
            .params("userId", userId)
            .params("groupId", circleId)
            .accessToken(true)
            .timeStamp(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onSuccess(t: String) {
                    guardListData.value = Gson().fromJson(t, object : TypeToken<ResultBean<List<CircleGuardBean>>>() {}.type)
                }

                override fun onError(e: ApiException) {
                    guardListData.value = ResultBean(-1, e.message, emptyList())
                }
            })
    }

    /** Asks for the user's guard standing in a circle; nothing reads the reply. */
    fun loadGuardInfo(circleId: String, userId: String) {
        send(BaseNetWorkAllApi.APP_CIRCLE_GUARD_INFO, mapOf("groupId" to circleId, "userId" to userId), null, null)
    }

    private val updateData = MutableLiveData<WrapperBean>()

    /** Result of updateCircle / editCircle / saveCircle: code 0 with the saved circle as data. */
    fun updateResult(): LiveData<WrapperBean> = updateData

    fun updateLiveData(): LiveData<WrapperBean> = updateData

    fun getEditCircleResult(): LiveData<WrapperBean> = updateData

    val saveResult: LiveData<WrapperBean> get() = updateData

    /** Saves a circle's settings. */
    fun updateCircle(bean: CircleBean) {
        EasyHttp.post(BaseNetWorkAllApi.APP_UPDATE_CIRCLE)
            .params("groupId", bean.id.toString())
            .params("isMoney", bean.isMoney.toString())
            .params("cycleNum", bean.cycleNum.toString())
            .params("moneyNum", bean.moneyNum)
            .params("isShare", bean.isShare.toString())
            .params("isExplicit", bean.isExplicit.toString())
            .params("isOnlineLook", bean.isOnlineLook.toString())
            .params("isSignLook", bean.isSignLook.toString())
            .params("trendsPayLimits", bean.trendsPayLimits.toString())
            .params("trendsFreeLimits", bean.trendsFreeLimits.toString())
            .params("isOneDay", bean.isOneDay.toString())
            .params("isLookWechat", bean.isLookWechat.toString())
            .params("wechatNumMoney", bean.wechatNumMoney)
            .accessToken(true)
            .timeStamp(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onSuccess(t: String) {
                    val result: ResultBean<CircleBean?> =
                        Gson().fromJson(t, object : TypeToken<ResultBean<CircleBean?>>() {}.type)
                    updateData.value = WrapperBean(result.code, result.msg, result.data)
                }

                override fun onError(e: ApiException) {
                    updateData.value = WrapperBean(-1, e.message)
                }
            })
    }

    fun editCircle(bean: CircleBean) {
        updateCircle(bean)
    }

    fun saveCircle(bean: CircleBean) {
        updateCircle(bean)
    }

    private val guardModifyData = MutableLiveData<WrapperBean>()

    fun getGuardModifyLiveData(): LiveData<WrapperBean> = guardModifyData

    /** Saves whether a circle sells guard places (guardState 1 on, 2 off) and their prices. */
    fun modifyGuardSettings(circleId: String, userId: String, guardState: Int, vipMonth: String, vipYear: String, vipEternity: String) {
        send(BaseNetWorkAllApi.APP_CIRCLE_GUARD_MODIFY, mapOf("groupId" to circleId, "userId" to userId,
            "guardState" to guardState, "vipMonth" to vipMonth, "vipYear" to vipYear, "vipEternity" to vipEternity),
            guardModifyData, null)
    }

    private val ordersData = MutableLiveData<WrapperBean>()

    /** A circle's orders, one page at a time; data is an ArrayList<CircleBean>. */
    fun ordersLiveData(): LiveData<WrapperBean> = ordersData

    fun loadOrders(page: Int, pageSize: Int, userId: String, circleId: String) {
        send(BaseNetWorkAllApi.APP_CIRCLE_ORDER_LIST, mapOf("page" to page, "pageSize" to pageSize, "userId" to userId,
            "groupId" to circleId), ordersData, object : TypeToken<ResultBean<ArrayList<CircleBean>?>>() {}.type)
    }

    private val searchData = MutableLiveData<WrapperBean>()
    private val userSearchData = MutableLiveData<WrapperBean>()

    /** The circle a search found, as a CircleBean; id 0 means none. */
    fun searchLiveData(): LiveData<WrapperBean> = searchData

    /** The users a search found, as a SearchAllBean. */
    fun userSearchLiveData(): LiveData<WrapperBean> = userSearchData

    /** Searches users and circles; params are userId and content. */
    fun searchUsers(params: HashMap<String, Any>) {
        postForm(BaseNetWorkAllApi.APP_SEARCH_ALL, params, { t ->
            val reply = Gson().fromJson(t, WrapperBean::class.java)
            val found = Gson().fromJson(Gson().toJson(reply.data), SearchAllBean::class.java)
                ?: SearchAllBean()
            if (reply.code == 0) {
                searchData.value = WrapperBean(reply.code, reply.msg, found.circle ?: CircleBean())
            }
            userSearchData.value = WrapperBean(reply.code, reply.msg, found)
        }) { userSearchData.value = WrapperBean(-1, it.message) }
    }

    private val circleDetailData = MutableLiveData<WrapperBean>()
    private val dynamicListData = MutableLiveData<WrapperBean>()
    val likeData = MutableLiveData<WrapperBean>()
    private val cancelLikeData = MutableLiveData<WrapperBean>()
    private val topData = MutableLiveData<WrapperBean>()
    private val essenceData = MutableLiveData<WrapperBean>()
    private val wechatStatusData = MutableLiveData<WrapperBean>()
    private val payOrderData = MutableLiveData<WrapperBean>()
    private val rechargeOrderData = MutableLiveData<WrapperBean>()

    /** A circle's detail; data is the CircleBean. */
    fun getCircleDetailData(): LiveData<WrapperBean> = circleDetailData

    /** A page of a circle's posts; data is an ArrayList<CircleDynamicBean>. */
    fun getDynamicListData(): LiveData<WrapperBean> = dynamicListData

    /** Result of likeDynamic; data is the new action value. */
    fun getLikeData(): LiveData<WrapperBean> = likeData

    fun getCancelLikeData(): LiveData<WrapperBean> = cancelLikeData

    fun getTopData(): LiveData<WrapperBean> = topData

    fun getEssenceData(): LiveData<WrapperBean> = essenceData

    /** Whether the user bought the owner's contact; data is a CircleWXStatusBean. */
    fun getWechatStatusData(): LiveData<WrapperBean> = wechatStatusData

    /** The order of buyWechat; data is the order for the chosen pay channel. */
    fun getPayOrderData(): LiveData<WrapperBean> = payOrderData

    /** The order of buyDynamic. */
    fun getRechargeOrderData(): LiveData<WrapperBean> = rechargeOrderData

    fun getCircleDetail(userId: String, circleId: String) {
        send(BaseNetWorkAllApi.APP_CIRCLE_DETAIL, mapOf("userId" to userId, "groupId" to circleId), circleDetailData,
            object : TypeToken<ResultBean<CircleBean?>>() {}.type)
    }

    /** params: userId, groupId, trendsLabel, page, pageSize. */
    fun getDynamicList(params: HashMap<String, Any>) {
        send(BaseNetWorkAllApi.APP_CIRCLE_DYNAMIC_LIST, params, dynamicListData,
            object : TypeToken<ResultBean<ArrayList<CircleDynamicBean>?>>() {}.type)
    }

    fun likeDynamic(dynamicId: String, userId: String, type: Int) {
        send(BaseNetWorkAllApi.APP_CIRCLE_DYNAMIC_LAUD, mapOf("trendsId" to dynamicId, "userId" to userId, "type" to type), likeData,
            object : TypeToken<ResultBean<Int?>>() {}.type)
    }

    fun cancelLikeDynamic(dynamicId: String, userId: String, type: Int) {
        send(BaseNetWorkAllApi.APP_CIRCLE_DYNAMIC_CANCEL_LAUD, mapOf("trendsId" to dynamicId, "userId" to userId, "type" to type), cancelLikeData, null)
    }

    /** isTop 2 pins the post, 1 unpins it. */
    fun setDynamicTop(dynamicId: String, userId: String, isTop: Int) {
        send(BaseNetWorkAllApi.APP_CIRCLE_DYNAMIC_TOP, mapOf("trendsId" to dynamicId, "userId" to userId, "isTop" to isTop), topData, null)
    }

    /** isEssence 2 marks the post, 1 clears it. */
    fun setDynamicEssence(dynamicId: String, userId: String, isEssence: Int) {
        send(BaseNetWorkAllApi.APP_CIRCLE_DYNAMIC_ESSENCE, mapOf("trendsId" to dynamicId, "userId" to userId, "isEssence" to isEssence), essenceData, null)
    }

    /** Deletes a post; the reply goes to dynamicChangedLiveData. */
    fun deleteDynamic(dynamicId: String, userId: String) {
        send(BaseNetWorkAllApi.APP_CIRCLE_DYNAMIC_DELETE, mapOf("trendsId" to dynamicId, "userId" to userId), deleteData, null)
    }

    fun getWechatStatus(userId: String, circleId: String) {
        send(BaseNetWorkAllApi.APP_CIRCLE_WECHAT_STATUS, mapOf("userId" to userId, "groupId" to circleId), wechatStatusData,
            object : TypeToken<ResultBean<CircleWXStatusBean?>>() {}.type)
    }

    /** payType 1 = Alipay, 2 = WeChat. */
    fun buyWechat(circleId: String, userId: String, payType: Int) {
        send(BaseNetWorkAllApi.APP_CIRCLE_BUY_WECHAT, mapOf("groupId" to circleId, "userId" to userId, "payType" to payType), payOrderData, null)
    }

    /** payType 1 = Alipay, 2 = WeChat. */
    fun buyDynamic(dynamicId: String, userId: String, payType: Int) {
        send(BaseNetWorkAllApi.APP_CIRCLE_BUY_DYNAMIC, mapOf("trendsId" to dynamicId, "userId" to userId, "payType" to payType), rechargeOrderData, null)
    }

    /** Reports the circle's notice as read; nothing reads the reply. */
    fun readNotice(circleId: String, userId: String) {
        send(BaseNetWorkAllApi.APP_CIRCLE_READ_NOTICE, mapOf("groupId" to circleId, "userId" to userId), null, null)
    }

    /** Records a visit to the circle; nothing reads the reply. */
    fun loadCircleById(circleId: String) {
        send(BaseNetWorkAllApi.APP_CIRCLE_VISIT, mapOf("groupId" to circleId), null, null)
    }

    /** Result of quitCircle / dissolveCircle: code 0 = done. */
    val quitResult = MutableLiveData<WrapperBean>()

    fun quitCircle(circleId: String, userId: String) {
        send(BaseNetWorkAllApi.APP_CIRCLE_QUIT, mapOf("groupId" to circleId, "userId" to userId), quitResult, null)
    }

    /** The owner dissolves the circle, confirmed by the SMS code. */
    fun dissolveCircle(circleId: String, userId: String, code: String) {
        send(BaseNetWorkAllApi.APP_CIRCLE_DISSOLVE, mapOf("groupId" to circleId, "userId" to userId, "code" to code), quitResult, null)
    }

    /** A page of posts, typed: data is the ArrayList<CircleDynamicBean> of getDynamicListData. */
    @Suppress("UNCHECKED_CAST")
    private val typedDynamicListData: LiveData<ResultBean<ArrayList<CircleDynamicBean>>> =
        MediatorLiveData<ResultBean<ArrayList<CircleDynamicBean>>>().apply {
            addSource(dynamicListData) { value = ResultBean(it.code, it.msg, it.data) as ResultBean<ArrayList<CircleDynamicBean>> }
        }

    fun dynamicListLiveData(): LiveData<ResultBean<ArrayList<CircleDynamicBean>>> = typedDynamicListData

    fun likeLiveData(): LiveData<WrapperBean> = likeData

    /** The same request as cancelLikeDynamic. */
    fun unlikeDynamic(dynamicId: String, userId: String, type: Int) {
        cancelLikeDynamic(dynamicId, userId, type)
    }

    fun unlikeLiveData(): LiveData<WrapperBean> = cancelLikeData

    private val deleteData = MutableLiveData<WrapperBean>()

    /** Result of deleteDynamic, setDynamicTop or setDynamicEssence: code 0 = the post changed. */
    private val dynamicChangedData = MediatorLiveData<WrapperBean>().apply {
        addSource(deleteData) { value = it }
        addSource(topData) { value = it }
        addSource(essenceData) { value = it }
    }

    fun dynamicChangedLiveData(): LiveData<WrapperBean> = dynamicChangedData

    private val joinCircleData = MutableLiveData<WrapperBean>()
    private val circlePayOrderData = MutableLiveData<WrapperBean>()

    /** A circle as the user sees it before joining; data is the CircleBean. */
    fun getCircleInfoLiveData(): LiveData<WrapperBean> = circleDetailData

    fun getJoinCircleLiveData(): LiveData<WrapperBean> = joinCircleData

    /** The order of createPayOrder: the Alipay order string, or the WeChat order fields. */
    fun getPayOrderLiveData(): LiveData<WrapperBean> = circlePayOrderData

    /** The same request as getCircleDetail. */
    fun loadCircleInfo(userId: String, circleId: String) {
        getCircleDetail(userId, circleId)
    }

    /** Joins a free circle. */
    fun joinCircle(circleId: String, userId: String) {
        send(BaseNetWorkAllApi.APP_CIRCLE_JOIN, mapOf("groupId" to circleId, "userId" to userId), joinCircleData, null)
    }

    /** Orders a paid membership; payType 1 = Alipay, 2 = WeChat. */
    fun createPayOrder(id: String, userId: String, payType: Int) {
        send(BaseNetWorkAllApi.APP_CIRCLE_PAY_ORDER, mapOf("groupId" to id, "userId" to userId, "payType" to payType), circlePayOrderData, null)
    }

    private val listData = MutableLiveData<WrapperBean>()
    private val circleFeedData = MutableLiveData<WrapperBean>()

    /** A page of the user's circles; data is an ArrayList<CircleBean>. */
    fun getListLiveData(): LiveData<WrapperBean> = listData

    private val typedListData: LiveData<ResultBean<ArrayList<CircleBean>>> = typed(listData)

    fun getCircleListLiveData(): LiveData<ResultBean<ArrayList<CircleBean>>> = typedListData

    private val typedFeedData: LiveData<ResultBean<ArrayList<CircleFeedItemBean>>> = typed(circleFeedData)

    /** A page of posts from the user's circles. */
    fun getCircleFeedLiveData(): LiveData<ResultBean<ArrayList<CircleFeedItemBean>>> = typedFeedData

    /** Recommended circles; data is an ArrayList<CircleBean>. */
    val recommendResult = MutableLiveData<WrapperBean>()

    /** A page of the circles the user joined; data is an ArrayList<CircleBean>. */
    val joinResult = MutableLiveData<WrapperBean>()

    @Suppress("UNCHECKED_CAST")
    private fun <T> typed(source: LiveData<WrapperBean>): LiveData<ResultBean<T>> = MediatorLiveData<ResultBean<T>>().apply {
        addSource(source) { value = ResultBean(it.code, it.msg, it.data) as ResultBean<T> }
    }

    /** params: userId, page, pageSize, type (1 joined, 2 owned). */
    @Suppress("UNCHECKED_CAST")
    fun loadList(params: HashMap<String, Any?>) {
        send(BaseNetWorkAllApi.APP_CIRCLE_LIST, params as Map<String, Any>, listData,
            object : TypeToken<ResultBean<ArrayList<CircleBean>?>>() {}.type)
    }

    /** The same request as loadList. */
    fun requestCircleList(params: HashMap<String, Any>) {
        loadList(HashMap(params))
    }

    fun requestCircleFeed(page: Int, pageSize: Int, userId: String) {
        send(BaseNetWorkAllApi.APP_CIRCLE_FEED, mapOf("page" to page, "pageSize" to pageSize, "userId" to userId), circleFeedData,
            object : TypeToken<ResultBean<ArrayList<CircleFeedItemBean>?>>() {}.type)
    }

    fun fetchRecommend() {
        send(BaseNetWorkAllApi.APP_CIRCLE_RECOMMEND, mapOf(), recommendResult,
            object : TypeToken<ResultBean<ArrayList<CircleBean>?>>() {}.type)
    }

    /** The same request as fetchRecommend. */
    fun reload() {
        fetchRecommend()
    }

    fun fetchJoinList(page: Int, pageSize: Int) {
        send(BaseNetWorkAllApi.APP_CIRCLE_JOIN_LIST, mapOf("page" to page, "pageSize" to pageSize), joinResult,
            object : TypeToken<ResultBean<ArrayList<CircleBean>?>>() {}.type)
    }

    /** The order of buyDynamic, under the name the post page reads. */
    val payData: LiveData<WrapperBean> get() = rechargeOrderData

    val unlikeData: LiveData<WrapperBean> get() = cancelLikeData

    /** Result of addBrowse: code 0 = the view was counted. */
    val browseData = MutableLiveData<WrapperBean>()
    val publishCommentData = MutableLiveData<WrapperBean>()
    val commentLikeData = MutableLiveData<WrapperBean>()
    val commentUnlikeData = MutableLiveData<WrapperBean>()
    val dynamicDetailData = MutableLiveData<ResultBean<CircleDynamicBean?>>()
    val commentListData = MutableLiveData<ResultBean<ArrayList<CircleCommentBean>>>()

    /** One post; params are userId, groupId and trendsId. */
    fun loadDynamicDetail(params: HashMap<String, Any>) {
        sendTyped(BaseNetWorkAllApi.APP_CIRCLE_DYNAMIC_DETAIL, params, dynamicDetailData,
            object : TypeToken<ResultBean<CircleDynamicBean?>>() {}.type)
    }

    fun addBrowse(trendsId: Int) {
        send(BaseNetWorkAllApi.APP_CIRCLE_DYNAMIC_BROWSE, mapOf("trendsId" to trendsId), browseData, null)
    }

    /** A page of a post's comments, ten at a time. */
    fun getCommentList(trendsId: String, userId: String, page: Int) {
        sendTyped(BaseNetWorkAllApi.APP_CIRCLE_COMMENT_LIST, mapOf("trendsId" to trendsId, "userId" to userId, "page" to page,
            "pageSize" to 10), commentListData, object : TypeToken<ResultBean<ArrayList<CircleCommentBean>>>() {}.type)
    }

    /** A comment of text or one image; a reply names the comment it answers in pid and replyId. */
    fun publishComment(trendsId: String, userId: String, content: String, image: String, pid: Int = 0, replyId: Int = 0) {
        send(BaseNetWorkAllApi.APP_CIRCLE_COMMENT_PUBLISH, mapOf("trendsId" to trendsId, "userId" to userId, "content" to content,
            "image" to image, "pid" to pid, "replyId" to replyId), publishCommentData, null)
    }

    fun likeComment(commentId: String, userId: String, type: Int) {
        send(BaseNetWorkAllApi.APP_CIRCLE_COMMENT_LAUD, mapOf("commentId" to commentId, "userId" to userId, "type" to type), commentLikeData, null)
    }

    fun unlikeComment(commentId: String, userId: String, type: Int) {
        send(BaseNetWorkAllApi.APP_CIRCLE_COMMENT_CANCEL_LAUD, mapOf("commentId" to commentId, "userId" to userId, "type" to type), commentUnlikeData, null)
    }

    private fun <T> sendTyped(path: String, params: Map<String, Any>, into: MutableLiveData<ResultBean<T>>, type: Type) {
        @Suppress("UNCHECKED_CAST")
        postForm(path, params, { into.value = Gson().fromJson(it, type) }) { into.value = ResultBean(-1, it.message, null) as ResultBean<T> }
    }

    private val userListData = MutableLiveData<WrapperBean>()
    private val findDynamicData = MutableLiveData<WrapperBean>()

    /** A page of users for the posts feed's avatar row; data is an ArrayList<CircleOnlineUserBean>. */
    fun userListResult(): LiveData<WrapperBean> = userListData

    /** A page of the posts feed; data is an ArrayList<FindDynamicBean>. */
    fun dynamicListResult(): LiveData<WrapperBean> = findDynamicData

    fun loadUserList(page: Int) {
        send(BaseNetWorkAllApi.APP_CIRCLE_FIND_USERS, mapOf("page" to page), userListData,
            object : TypeToken<ResultBean<ArrayList<CircleOnlineUserBean>?>>() {}.type)
    }

    fun loadDynamicList(page: Int, pageSize: Int) {
        send(BaseNetWorkAllApi.APP_CIRCLE_FIND_TRENDS, mapOf("page" to page, "pageSize" to pageSize), findDynamicData,
            object : TypeToken<ResultBean<ArrayList<FindDynamicBean>?>>() {}.type)
    }

    private val myCircleData = MutableLiveData<WrapperBean>()

    /** The user's circles to post in; data is an ArrayList<CircleBean>. */
    val myCircleListData: LiveData<WrapperBean> get() = myCircleData

    fun loadCircleList() {
        send(BaseNetWorkAllApi.APP_MY_CIRCLE_LIST, emptyMap(), myCircleData,
            object : TypeToken<ResultBean<ArrayList<CircleBean>?>>() {}.type)
    }

    /** Result of releaseDynamic: code 0 = posted. */
    val releaseData = MutableLiveData<WrapperBean>()

    /** Posts in a circle, with its paid-content settings. */
    fun releaseDynamic(request: CircleDynamicRequest) {
        send(BaseNetWorkAllApi.APP_CIRCLE_DYNAMIC_RELEASE, mapOf("groupId" to request.groupId, "userId" to request.userId,
            "content" to request.content, "isMoney" to request.isMoney, "moneyNum" to (request.moneyNum ?: ""),
            "isMoneyVideo" to request.isMoneyVideo, "isMoneyimage" to request.isMoneyimage, "isMoneyvoice" to request.isMoneyvoice,
            "isMoneyimageNum" to (request.isMoneyimageNum ?: "")), releaseData, null)
    }
}
