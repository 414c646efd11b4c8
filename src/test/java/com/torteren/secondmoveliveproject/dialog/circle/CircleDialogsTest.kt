/*
 * Tests the circle dialogs on a circle sign-in screen. They check that both cancel dialogs close,
 * and that the phone-bind dialog posts sendSmsCode with the number and toasts how the reply turned
 * out. A too-short number is refused before any request goes out. The sign-in reminder's go button
 * passes its info bean on to the sign-in page. The ServerRule records requests, so request counts
 * and bodies can be asserted.
 */
package com.torteren.secondmoveliveproject.dialog.circle

import com.torteren.secondmoveliveproject.ServerRule
import com.torteren.secondmoveliveproject.awaitMain
import android.os.Looper
import com.torteren.secondmoveliveproject.activity.circle.CircleSignInActivity
import com.torteren.secondmoveliveproject.bean.circle.CircleSignInInfoBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CircleDialogsTest {
    @get:Rule val server = ServerRule()
    private lateinit var activity: CircleSignInActivity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(CircleSignInActivity::class.java).setup().get()
    }

    /** The cancel button closes both the action sheet and the alert. */
    @Test
    fun cancelClosesSheetAndAlert() {
        // CancelDialog keeps its window in dialog, while CancelAlertDialog keeps it in
        // alertDialog, so each is shown and checked through its own field.
        val sheet = CancelDialog(activity)
        sheet.dialog.show()
        sheet.binding.tvCancel.performClick()
        assertFalse(sheet.dialog.isShowing)

        val alert = CancelAlertDialog(activity)
        alert.alertDialog.show()
        alert.binding.tvCancel.performClick()
        assertFalse(alert.alertDialog.isShowing)
    }

    /** The code is requested for the phone; the reply's outcome is toasted. */
    @Test
    fun smsCodeIsSentAndItsResultToasted() {
        val d = PhoneBindDialog(activity)
        d.dialog.show()
        // No reply is registered for this first send, and the expected toast is the success text.
        d.binding.etPhone.setText("13800000000")
        d.binding.tvSendCode.performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "验证码已发送" }
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast())
        assertTrue(server.sent("sendSmsCode").single().contains("phone=13800000000"))

        // A reply with code 1 has its msg toasted as it is, so "too often" appears.
        server.reply("sendSmsCode", """{"code":1,"msg":"too often"}""")
        d.binding.tvSendCode.performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "too often" }
        assertEquals("too often", ShadowToast.getTextOfLatestToast())

        d.binding.tvCancel.performClick()
        assertFalse(d.dialog.isShowing)
    }

    @Test
    fun wrongLengthPhoneIsToldAndNotSent() {
        val d = PhoneBindDialog(activity)
        // The padded input holds only seven digits, so the dialog toasts a format error, and
        // server.requests stays empty because nothing is sent.
        d.binding.etPhone.setText(" 1380000 ")
        d.binding.tvSendCode.performClick()
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        assertEquals(0, server.requests.size)
    }

    /** "Go" opens the sign-in page with the info and closes the reminder. */
    @Test
    fun goOpensSignInPage() {
        // isSign=1 marks the bean, so the test can find it in the started intent's "signInData"
        // extra.
        val d = SignInDialog(activity, CircleSignInInfoBean().apply { isSign = 1 })
        d.dialog.show()
        d.dialog.findViewById<android.view.View>(com.torteren.secondmoveliveproject.R.id.tv_go).performClick()
        assertFalse(d.dialog.isShowing)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CircleSignInActivity::class.java.name, next.component!!.className)
        assertEquals(1, (next.getSerializableExtra("signInData") as CircleSignInInfoBean).isSign)
    }
}
