package com.torteren.secondmoveliveproject.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.torteren.secondmoveliveproject.bean.BaseObjectBean
import com.torteren.secondmoveliveproject.bean.IMGifsListDataBean
import com.google.gson.reflect.TypeToken
import com.torteren.secondmoveliveproject.bean.CustomImageBean
import com.torteren.secondmoveliveproject.bean.ResultBean
import com.torteren.secondmoveliveproject.bean.WrapperBean

/**
 * The gift that unlocks a user's contact, and sending it. A failed request comes back as status -1
 * with the error message.
 */
class ChatViewModel : ViewModel() {

    private val giftInfoData = MutableLiveData<BaseObjectBean>()
    private val sendGiftData = MutableLiveData<BaseObjectBean>()

    /** status 0 with the gift (a GiftListBean) as data. */
    fun getGiftInfoData(): LiveData<BaseObjectBean> = giftInfoData

    /** status 0 = sent, 1002 = balance too low. */
    fun getSendGiftData(): LiveData<BaseObjectBean> = sendGiftData

    /** The gift userId asks for before showing the contact to myId. */
    fun getGiftInfo(userId: String, myId: Int) {
        postForm(BaseNetWorkAllApi.APP_CONTACT_GIFT_INFO, mapOf("userId" to userId, "myId" to myId), { t ->
            val reply = Gson().fromJson(t, BaseObjectBean::class.java)
            val gift = Gson().fromJson(Gson().toJson(reply.data), IMGifsListDataBean.DataBean.GiftListBean::class.java)
            giftInfoData.value = BaseObjectBean(reply.status, reply.msg, gift)
        }) { giftInfoData.value = BaseObjectBean(-1, it.message) }
    }

    fun sendGift(userId: String, myId: Int, giftId: Int) {
        postForm(BaseNetWorkAllApi.APP_SEND_CONTACT_GIFT, mapOf("userId" to userId, "myId" to myId, "giftId" to giftId),
            { sendGiftData.value = Gson().fromJson(it, BaseObjectBean::class.java) }) { sendGiftData.value = BaseObjectBean(-1, it.message) }
    }

    private val updateData = MutableLiveData<WrapperBean>()
    private val imageListData = MutableLiveData<ResultBean<List<CustomImageBean>>>()
    private val deleteData = MutableLiveData<WrapperBean>()

    /** code 0 once updateImage added an image to the user's list (under review). */
    fun getUpdateData(): LiveData<WrapperBean> = updateData

    /** The user's own chat images. */
    fun getImageListData(): LiveData<ResultBean<List<CustomImageBean>>> = imageListData

    /** code 0 once showImage took an image off the user's list. */
    fun getDeleteData(): LiveData<WrapperBean> = deleteData

    fun getImageList(userId: Int) {
        postForm(BaseNetWorkAllApi.APP_CUSTOM_IMAGE_LIST, mapOf("userId" to userId),
            { imageListData.value = Gson().fromJson(it, object : TypeToken<ResultBean<List<CustomImageBean>>>() {}.type) }) {
            imageListData.value = ResultBean(-1, it.message, emptyList())
        }
    }

    /** Adds the uploaded image at url to the user's own chat images (the image manager's add). */
    fun updateImage(userId: Int, url: String) {
        send(BaseNetWorkAllApi.APP_CUSTOM_IMAGE_UPDATE, mapOf("userId" to userId, "url" to url), updateData, null)
    }

    /** Takes image imageId off the user's list (the image panel's delete). */
    fun showImage(userId: Int, imageId: Int) {
        send(BaseNetWorkAllApi.APP_CUSTOM_IMAGE_SHOW, mapOf("userId" to userId, "id" to imageId), deleteData, null)
    }
}
