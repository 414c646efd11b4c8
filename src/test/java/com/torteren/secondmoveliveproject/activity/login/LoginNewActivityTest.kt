/*
 * Tests LoginNewActivity under Robolectric, with a fresh screen per test and the ServerRule fake
 * server. The login helper fills the form, queues a "login" reply whose token and iswanshan value
 * vary per test, and clicks login. It returns the sent body together with the screen started next.
 * Code login sends only "login", while password login and the code button first call
 * "loginConfig". After login, the token and user end up in UserSession, EasyHttp and the local
 * user table, and iswanshan decides between the home screen and the profile form. The other tests
 * cover tab switching, the agreement links and the input checks that send nothing.
 */
package com.torteren.secondmoveliveproject.activity.login

import com.torteren.secondmoveliveproject.awaitMain
import android.content.Intent
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.torteren.secondmoveliveproject.ServerRule
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.DaoManager
import com.torteren.secondmoveliveproject.activity.HomeActivity
import com.torteren.secondmoveliveproject.activity.home.WebViewActivity
import com.torteren.secondmoveliveproject.databinding.ActivityLoginNewBinding
import com.torteren.secondmoveliveproject.utils.user.UserSession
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
class LoginNewActivityTest {
    @get:Rule val server = ServerRule()
    private lateinit var activity: LoginNewActivity
    private lateinit var b: ActivityLoginNewBinding

    @Before
    fun setUp() {
        // A new screen is built for each test, and its binding is read straight off the activity.
        activity = Robolectric.buildActivity(LoginNewActivity::class.java).setup().get()
        b = activity.binding
    }

    /** Fills the form, logs in, and returns the login request body and the next started screen. */
    private fun login(password: Boolean, iswanshan: Int): Pair<String, Intent> {
        // Eleven digits pass the phone check; the seven-digit number in the last test is rejected.
        b.etPhone.setText("13800000000")
        // Login is refused with a toast unless the agreement box is ticked.
        b.chckBox.isChecked = true
        if (password) {
            b.llPasswordTab.performClick()
            b.etPassword.setText("secret")
        } else {
            b.etCode.setText("1234")
        }
        // The token embeds iswanshan ("tk1", "tk2") so each test can recognise its own login.
        // iswanshan 1 leads home, and 2 leads to the profile form.
        server.reply("login", """{"code":0,"msg":"ok","data":{"token":"tk$iswanshan","user":{"id":9,"sex":2,"iswanshan":$iswanshan,"nick":"Mei","minGroupUrl":"https://g"}}}""")
        b.tvLogin.performClick()
        awaitMain { server.sent("login").isNotEmpty() }
        // Stripping each query leaves the order of paths: password login asks "loginConfig" before
        // "login", while code login sends only "login".
        assertEquals(if (password) listOf("loginConfig", "login") else listOf("login"), server.requests.map { it.substringBefore('?') })
        val body = server.sent("login").single()
        var next: Intent? = null
        // nextStartedActivity hands out each started intent only once, so it is captured in next
        // as soon as it appears.
        awaitMain { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        return body to next!!
    }

    @Test
    fun codeLoginSavesSessionAndGoesHome() {
        val (body, next) = login(password = false, iswanshan = 1)
        assertTrue(body, body.contains("loginType=2") && body.contains("code=1234"))
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)
        assertEquals("tk1", UserSession.getUserToken())
        assertEquals(9, UserSession.getUserInfo(activity).data.id)
        // what the screens read from the session's user, and the token on the next requests
        assertEquals("Mei", UserSession.getUserInfo(activity).data.nick)
        assertEquals("https://g", UserSession.getMinGroupUrl())
        assertEquals("tk1", EasyHttp.getAccessToken())
        // The user row is stored under user id 9 with the same token.
        val row = DaoManager.getInstance(activity, "USER_DATA_BEAN").userDataBeanDao.load(9L)
        assertEquals("tk1", row.token)
    }

    @Test
    fun passwordLoginOfUnfinishedUserOpensProfileForm() {
        val (body, next) = login(password = true, iswanshan = 2)
        // MD5 of "secret"
        assertTrue(body, body.contains("loginType=1") && body.contains("password=5eb65d433a752f20d1da4eb86c784c8a"))
        assertEquals(PerfecttheinformationActivity::class.java.name, next.component!!.className)
        // The form is told "codeLogin" even though this login used a password.
        assertEquals("codeLogin", next.getStringExtra("type"))
        // Building the form with this intent checks that it can start with what login passes.
        Robolectric.buildActivity(PerfecttheinformationActivity::class.java, next).setup()
        // On this path the login screen stays open behind the form.
        assertFalse(activity.isFinishing)
        assertEquals("tk2", UserSession.getUserToken())
        assertEquals(2, UserSession.getUserInfo(activity).data.sex)
    }

    @Test
    fun getCodeStartsCountdownAndShowsMessage() {
        b.etPhone.setText("13800000000")
        b.chckBox.isChecked = true
        // The reply's code is the string "0" here, and it is still taken as success.
        server.reply("sendLoginCode", """{"code":"0","msg":"sent"}""")
        b.tvGetCode.performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "sent" }
        assertEquals("sent", ShadowToast.getTextOfLatestToast())
        // The code button also fetches "loginConfig" first.
        assertEquals(listOf("loginConfig", "sendLoginCode"), server.requests.map { it.substringBefore('?') })
        // The button stays disabled while the countdown runs.
        assertFalse(b.tvGetCode.isEnabled)
    }

    @Test
    fun tabsSwitchRowsAndEyeTogglesPassword() {
        b.llPasswordTab.performClick()
        assertEquals(View.VISIBLE, b.llPasswordInput.visibility)
        assertEquals(View.GONE, b.llCodeInput.visibility)
        b.ivHidePwd.performClick()
        // Each tap on the eye flips the field between the visible and the masked password input
        // type.
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, b.etPassword.inputType)
        b.ivHidePwd.performClick()
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, b.etPassword.inputType)
        b.llCodeTab.performClick()
        assertEquals(View.GONE, b.llPasswordInput.visibility)
        assertEquals(View.VISIBLE, b.llCodeInput.visibility)
    }

    @Test
    fun agreementsOpenInWebView() {
        b.tvYinsi.performClick()
        val privacy = shadowOf(activity).nextStartedActivity
        // The privacy link passes the raw HTML_PRIVACY_AGREEMENT value as "url".
        assertEquals(BaseNetWorkAllApi.HTML_PRIVACY_AGREEMENT, privacy.getStringExtra("url"))
        assertEquals("隐私协议", privacy.getStringExtra("title"))
        b.tvYonghu.performClick()
        val user = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, user.component!!.className)
        assertEquals("用户协议", user.getStringExtra("title"))
        val web = Robolectric.buildActivity(WebViewActivity::class.java, user).setup().get()
        assertEquals("用户协议", web.title)
        // The web view is the first child of the content frame.
        val view = web.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        // The agreement path is resolved against the fake server's base URL, so the page loads
        // from the test server.
        assertEquals(server.server.url("/" + BaseNetWorkAllApi.HTML_USER_AGREEMENT).toString(), shadowOf(view).lastLoadedUrl)
    }

    @Test
    fun invalidInputIsToldAndNothingIsSent() {
        // Clicks and returns the newest toast. Every check below fails before any request is made,
        // so no waiting is needed.
        fun toastAfter(click: View) = click.performClick().let { ShadowToast.getTextOfLatestToast() }
        assertEquals("请输入手机号码", toastAfter(b.tvGetCode))
        b.etPhone.setText("1380000")
        assertEquals("请输入正确的手机号", toastAfter(b.tvLogin))
        b.etPhone.setText("13800000000")
        // With a valid number, code login next needs the code, and that check comes before the
        // agreement check.
        assertEquals("请输入验证码", toastAfter(b.tvLogin))
        // Asking for a code with a valid number but the box unticked stops at the agreement.
        assertEquals("请先勾选用户和隐私协议", toastAfter(b.tvGetCode))
        b.llPasswordTab.performClick()
        assertEquals("请输入密码", toastAfter(b.tvLogin))
        b.etPassword.setText("secret")
        assertEquals("请先勾选用户和隐私协议", toastAfter(b.tvLogin))
        // None of the rejected clicks reached the server, not even "loginConfig".
        assertEquals(0, server.requests.size)
    }
}
