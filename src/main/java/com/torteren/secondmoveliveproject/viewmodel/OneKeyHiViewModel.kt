package com.torteren.secondmoveliveproject.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.torteren.secondmoveliveproject.bean.ResultBean
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.bean.onekeyHi.OneKeyHiBean
import com.torteren.secondmoveliveproject.bean.onekeyHi.OneKeyHiGroupBean
import com.torteren.secondmoveliveproject.bean.onekeyHi.RecommendHiUserBean

/**
 * The one-key greeting API: greetings (oneChatType 1 text, 2 voice, 3 image), the combos made of
 * them, and greeting many users at once. A failed request comes back as code -1 with the error
 * message (and an empty list where a list is expected).
 */
class OneKeyHiViewModel : ViewModel() {

    private val groupList = ResultLiveData<ResultBean<List<OneKeyHiGroupBean>>>()
    private val deleteResult = ResultLiveData<WrapperBean>()
    val listResult = ResultLiveData<ResultBean<List<OneKeyHiBean>>>()
    val saveResult = ResultLiveData<WrapperBean>()
    private val addVoiceResult = ResultLiveData<WrapperBean>()
    private val selectVoiceResult = ResultLiveData<WrapperBean>()
    private val userList = ResultLiveData<ResultBean<List<RecommendHiUserBean>>>()
    private val sendHiResult = ResultLiveData<WrapperBean>()

    fun groupListLiveData() = groupList

    fun groupListResult() = groupList

    fun deleteLiveData() = deleteResult

    fun getVoiceListResult() = listResult

    fun getAddVoiceResult() = addVoiceResult

    fun getSelectVoiceResult() = selectVoiceResult

    fun userListResult() = userList

    fun sendHiResult() = sendHiResult

    /** The user's combos. */
    fun refresh() {
        send(BaseNetWorkAllApi.APP_ONE_CHAT_GROUPS_LIST, emptyMap(), groupList, object : TypeToken<ResultBean<List<OneKeyHiGroupBean>>>() {})
    }

    fun loadGroupList() = refresh()

    fun deleteGroup(id: Int) {
        send(BaseNetWorkAllApi.APP_ONE_CHAT_GROUPS_DELETE, mapOf("id" to id), deleteResult, null)
    }

    /** The user's greetings of one type: userId, oneChatType. */
    fun loadList(params: HashMap<String, Any>) {
        send(BaseNetWorkAllApi.APP_ONE_CHAT_LIST, params, listResult, object : TypeToken<ResultBean<List<OneKeyHiBean>>>() {})
    }

    fun loadVoiceList(params: HashMap<String, Any>) = loadList(params)

    /** Saves a combo: userId, ids (the chosen greetings, comma-joined). */
    fun submit(params: HashMap<String, Any>) {
        send(BaseNetWorkAllApi.APP_ONE_CHAT_GROUPS_ADD, params, saveResult, null)
    }

    /** Adds a voice greeting: userId, oneChatType, content (the file's URL), voiceSize (seconds). */
    fun addVoice(params: HashMap<String, Any>) {
        send(BaseNetWorkAllApi.APP_ONE_CHAT_ADD, params, addVoiceResult, null)
    }

    /** Makes one voice greeting the one in use: userId, id. */
    fun selectVoice(params: HashMap<String, Any>) {
        send(BaseNetWorkAllApi.APP_ONE_CHAT_SELECT, params, selectVoiceResult, null)
    }

    /** The users who may be greeted now. */
    fun loadUserList() {
        send(BaseNetWorkAllApi.APP_ONE_CHAT_USER_LIST, emptyMap(), userList, object : TypeToken<ResultBean<List<RecommendHiUserBean>>>() {})
    }

    /** Greets users with a combo: userId, myTengxuncode, groupsId, tengxuncodes (comma-joined). */
    fun sendHi(params: HashMap<String, Any?>) {
        send(BaseNetWorkAllApi.APP_ONE_CHAT_SEND, params, sendHiResult, null)
    }

    /** Without a type the reply is read as a WrapperBean (code and msg only). */
    @Suppress("UNCHECKED_CAST")
    private fun <T> send(path: String, params: Map<String, Any?>, into: MutableLiveData<T>, type: TypeToken<T>?) {
        postForm(path, params, { into.value = if (type == null) Gson().fromJson(it, WrapperBean::class.java) as T else Gson().fromJson(it, type.type) }) {
            into.value = (if (type == null) WrapperBean(-1, it.message) else ResultBean(-1, it.message, emptyList<Any>())) as T
        }
    }
}
