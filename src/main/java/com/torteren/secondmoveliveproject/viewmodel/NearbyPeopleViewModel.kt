/*
 * Loads the people grid and the recommendation list through one private load helper. The helper
 * posts the current page with the access token and writes the parsed reply, or a -1 failure, into
 * whichever LiveData it is given. Both lists read the same page field, so changing page affects
 * the next request for either list.
 */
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
import com.torteren.secondmoveliveproject.bean.NearbyPeopleBean
import com.torteren.secondmoveliveproject.bean.ResultBean
import com.torteren.secondmoveliveproject.bean.mj.MJRecommendBean
import java.lang.reflect.Type

/**
 * The home screen's people grid, one [page] at a time, and its recommendation strip. A failed
 * request comes back as code -1 with the error message and an empty list.
 */
class NearbyPeopleViewModel : ViewModel() {

    /**
     * Never changed in this class; callers set it before calling peopleList or recommendList. For
     * example, page = 2 sends pageno=2 for whichever list loads next.
     */
    var page = 1

    private val people = MutableLiveData<ResultBean<ArrayList<NearbyPeopleBean.DataBean>>>()
    private val recommend = MutableLiveData<ResultBean<ArrayList<MJRecommendBean>>>()

    fun peopleData(): LiveData<ResultBean<ArrayList<NearbyPeopleBean.DataBean>>> = people

    fun recommendData(): LiveData<ResultBean<ArrayList<MJRecommendBean>>> = recommend

    fun peopleList() {
        load(BaseNetWorkAllApi.APP_NEARBY_LIST, people,
            object : TypeToken<ResultBean<ArrayList<NearbyPeopleBean.DataBean>>>() {}.type)
    }

    fun recommendList() {
        load(BaseNetWorkAllApi.APP_RECOMMEND_LIST, recommend,
            object : TypeToken<ResultBean<ArrayList<MJRecommendBean>>>() {}.type)
    }

    /**
     * type must describe ResultBean<ArrayList<T>> for into's T. Gson returns whatever type
     * describes, so a mismatched token only shows up when an observer reads the items.
     */
    private fun <T> load(path: String, into: MutableLiveData<ResultBean<ArrayList<T>>>, type: Type) {
        EasyHttp.post(path)
            .params("pageno", page.toString())
            .accessToken(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onSuccess(t: String) {
                    into.value = Gson().fromJson(t, type)
                }

                override fun onError(e: ApiException) {
                    into.value = ResultBean(-1, e.message, arrayListOf())
                }
            })
    }
}
