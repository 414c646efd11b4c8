/*
 * Runs an Alipay payment and reports the outcome through a PayCallback. pay stores the callback in
 * a static field and calls the blocking PayTask.payV2 on a new thread. It then posts the raw
 * result map to a static Handler, which wraps the map in PayResult and calls onPaySuccess when
 * resultStatus is 9000 and onPayFailure otherwise.
 */
package com.torteren.secondmoveliveproject.utils.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.torteren.secondmoveliveproject.utils.PayResult;

import java.util.Map;

public class PayHelper {
    /**
     * Only one callback is held, so a second pay call made before the first result arrives
     * replaces it, and both results then go to the newer callback.
     */
    private static PayCallback payCallback;

    public interface PayCallback {
        void onPaySuccess(String result);
        void onPayFailure(String result);
    }


    public static void pay(Activity activity, String orderInfo, PayCallback callback) {

        payCallback=callback;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // The call blocks until the payment flow ends; the second argument, true, lets the
                // SDK show its own loading indicator.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Log.i("msp", result.toString());

                Message msg = new Message();
                // The value 1 is the only message code that handleMessage acts on.
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);

            }
        };

        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success passes the status string itself, while failure passes the
                        // PayResult message text.
                        payCallback.onPaySuccess(resultStatus);
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        payCallback.onPayFailure(payResult.getMessage());
                    }
                    break;
            }
        }
    };

}
