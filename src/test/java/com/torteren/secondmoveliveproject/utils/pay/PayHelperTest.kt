/*
 * Tests PayHelper.pay from an activity with an order string. With no payment app to answer, the
 * failure callback must be the only result. The test then posts a result message with status 9000
 * straight to PayHelper's static handler and checks that the same callback now reports success
 * with that status.
 */
package com.torteren.secondmoveliveproject.utils.pay

import android.os.Handler
import android.os.Looper
import com.torteren.secondmoveliveproject.activity.circle.CircleCreateActivity
import com.torteren.secondmoveliveproject.awaitMain
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** An Alipay payment through the SDK's PayTask. */
@RunWith(RobolectricTestRunner::class)
class PayHelperTest {
    @Test
    fun paymentEndsUnpaidUnlessAlipayAnswers9000() {
        // The activity is only there to host the payment call.
        val act = Robolectric.buildActivity(CircleCreateActivity::class.java).setup().get()
        val results = mutableListOf<String>()
        PayHelper.pay(act, "app_id=1&biz_content={}", object : PayHelper.PayCallback {
            override fun onPaySuccess(result: String) { results += "paid $result" }
            override fun onPayFailure(result: String?) { results += "unpaid" }
        })
        // The result arrives asynchronously, so the main looper is polled every 50 ms until a
        // callback fires.
        awaitMain(Duration.ofMillis(50)) { results.isNotEmpty() }
        assertEquals(listOf("unpaid"), results) // no payment app answers here
        // The test itself answers as the payment app would after a payment.
        val handler = PayHelper::class.java.getDeclaredField("mHandler").apply { isAccessible = true }.get(null) as Handler
        // Message code 1 with a resultStatus of 9000 is read as a successful payment, and "9000"
        // is what reaches onPaySuccess.
        handler.obtainMessage(1, mapOf("resultStatus" to "9000", "memo" to "")).sendToTarget()
        // Idling the main looper delivers the message.
        shadowOf(Looper.getMainLooper()).idle()
        // The callback given to the earlier pay call still receives this later message.
        assertEquals(listOf("unpaid", "paid 9000"), results)
    }
}
