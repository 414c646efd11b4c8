package com.torteren.secondmoveliveproject.utils

import android.app.Activity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Starts a WeChat app payment for a server-signed order. WeChat reports the outcome to the app's
 * pay callback, which posts a WxPayEvent.
 */
class WxPayHelper(activity: Activity) {

    private val wxApi: IWXAPI = WXAPIFactory.createWXAPI(activity, APP_ID).also { it.registerApp(APP_ID) }

    fun pay(activity: Activity, partnerId: String, prepayId: String, packageValue: String, nonceStr: String, timeStamp: String, sign: String) {
        val req = PayReq()
        req.appId = APP_ID
        req.partnerId = partnerId
        req.prepayId = prepayId
        req.packageValue = packageValue
        req.nonceStr = nonceStr
        req.timeStamp = timeStamp
        req.sign = sign
        wxApi.sendReq(req)
    }

    companion object {
        /** The same WeChat app id as InviteShareDialog. */
        private const val APP_ID = "YOUR_WX_APP_ID"
    }
}
