/*
 * Wraps three server calls used by the match screens: paging the video wall, checking a user
 * before a video call placed through TUICallKit, and asking for a random match. Each call posts
 * with the access token and acts from its callback. The wall's replies go to videoWall and the
 * match replies go to results. The call check keeps no state and only shows toasts or starts the
 * call.
 */
package com.torteren.secondmoveliveproject.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.by.im.message.ImAutoMatchMessage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.tencent.qcloud.tuikit.TUICommonDefine
import com.tencent.qcloud.tuikit.tuicallengine.TUICallDefine
import com.tencent.qcloud.tuikit.tuicallkit.TUICallKit
import com.torteren.secondmoveliveproject.bean.ResultBean
import com.torteren.secondmoveliveproject.bean.VideoWallBean
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.utils.ToastUtils

/**
 * The video wall's pages of users, and video calls to them. A failed request comes back as code -1
 * with the error message and an empty list.
 */
class MatchService : ViewModel() {

    /**
     * One LiveData serves every page, so loading page 2 replaces page 1's reply rather than adding
     * to it.
     */
    private val videoWall = MutableLiveData<ResultBean<ArrayList<VideoWallBean>>>()

    fun getVideoWallLiveData(): LiveData<ResultBean<ArrayList<VideoWallBean>>> = videoWall

    /**
     * Returns the same object as getVideoWallLiveData, so observers of either see the same
     * replies.
     */
    fun getVideoWallResult(): LiveData<ResultBean<ArrayList<VideoWallBean>>> = videoWall

    fun loadVideoWall(userId: String, page: Int) {
        EasyHttp.post(BaseNetWorkAllApi.APP_VIDEO_WALL)
            .params("userid", userId)
            .params("pageno", page.toString())
            .accessToken(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onSuccess(response: String) {
                    // Gson needs the TypeToken's full generic type here; with a raw class the list
                    // items would be parsed as maps instead of VideoWallBean.
                    videoWall.value = Gson().fromJson(
                        response,
                        object : TypeToken<ResultBean<ArrayList<VideoWallBean>>>() {}.type
                    )
                }

                override fun onError(e: ApiException) {
                    // The failure carries an empty list rather than null, so data can be read
                    // without a null check, but only code tells a failed page from an empty one.
                    videoWall.value = ResultBean(-1, e.message, arrayListOf())
                }
            })
    }

    /**
     * Asks the server whether the user with IM id userCode (user id id) may be called; if so,
     * places a video call to them, otherwise shows the server's message.
     */
    fun startVideoCall(userCode: String, id: String, activity: FragmentActivity) {
        EasyHttp.post(BaseNetWorkAllApi.APP_ISBLACK)
            .params("tengxuncode", userCode)
            .params("userid", id)
            .accessToken(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onSuccess(response: String) {
                    val result = Gson().fromJson(response, WrapperBean::class.java)
                    // Any code other than 0 stops here and shows the server's msg as a toast, so
                    // no call is attempted; a reply with code 1, for example, only toasts.
                    if (result.code != 0) {
                        ToastUtils.showShort(result.msg)
                        return
                    }
                    // The callee is addressed by the IM id userCode, not by id, and the call uses
                    // default CallParams.
                    TUICallKit.createInstance(activity).call(
                        userCode, TUICallDefine.MediaType.Video, TUICallDefine.CallParams(),
                        object : TUICommonDefine.Callback {
                            override fun onSuccess() {}

                            // Call-kit failures are shown with their own message as a toast;
                            // errCode is ignored.
                            override fun onError(errCode: Int, errMsg: String) {
                                ToastUtils.showShort(errMsg)
                            }
                        })
                }

                override fun onError(e: ApiException) {
                    ToastUtils.showShort(e.message)
                }
            })
    }

    /** The matches that [requestMatch] brings: data is the ImAutoMatchMessage when code is 0. */
    val results = ResultLiveData<WrapperBean>()

    /** Asks the server for another random match. */
    fun requestMatch() {
        EasyHttp.post(BaseNetWorkAllApi.APP_AUTO_MATCH)
            .accessToken(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onSuccess(response: String) {
                    val result: ResultBean<ImAutoMatchMessage?> = Gson().fromJson(
                        response, object : TypeToken<ResultBean<ImAutoMatchMessage?>>() {}.type
                    )
                    // The typed, possibly null ImAutoMatchMessage is moved into WrapperBean's
                    // data, so observers of results read code, msg and data from one type.
                    results.value = WrapperBean(result.code, result.msg, result.data)
                }

                override fun onError(e: ApiException) {
                    // A failed request is given no data argument, so observers must check code
                    // before using data.
                    results.value = WrapperBean(-1, e.message)
                }
            })
    }
}
