package com.torteren.secondmoveliveproject.activity.circle

import com.torteren.secondmoveliveproject.awaitMain
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import com.tencent.RxRetrofitHttp.EasyHttp
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleInfoChangeEvent
import com.torteren.secondmoveliveproject.databinding.CircleGuardModifyBinding
import com.torteren.secondmoveliveproject.utils.user.UserSession
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CircleGuardModifyActivityTest {
    private val server = MockWebServer()
    private var event: CircleInfoChangeEvent? = null

    @Subscribe
    fun onEvent(e: CircleInfoChangeEvent) {
        event = e
    }

    @Before
    fun setUp() {
        server.start()
        EasyHttp.getInstance().setBaseUrl(server.url("/").toString())
        UserSession.saveUserInfoJson(RuntimeEnvironment.getApplication(), """{"data":{"id":7,"sex":1}}""")
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        server.shutdown()
    }

    private fun open(): Pair<CircleGuardModifyActivity, CircleGuardModifyBinding> {
        val circle = CircleBean().apply { id = 5; guardState = 2; vipMonth = "10"; vipYear = "100"; vipEternity = "999" }
        val intent = Intent(RuntimeEnvironment.getApplication(), CircleGuardModifyActivity::class.java).putExtra("data", circle)
        val act = Robolectric.buildActivity(CircleGuardModifyActivity::class.java, intent).setup().get()
        return act to CircleGuardModifyBinding.bind(act.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }

    @Test
    fun savesGuardSettingsThenCloses_orShowsServerMessage() {
        val (act, b) = open()
        assertEquals("10", b.etVipMonth.text.toString())
        b.ivGuardSwitch.performClick()
        b.etVipYear.setText(" 120 ")
        server.enqueue(MockResponse().setBody("""{"code":0,"msg":"ok"}"""))
        b.tvSave.performClick()
        awaitMain { act.isFinishing }
        val body = server.takeRequest().body.readUtf8()
        assertTrue(body, body.contains("groupId=5") && body.contains("userId=7") && body.contains("guardState=1")
                && body.contains("vipMonth=10") && body.contains("vipYear=120") && body.contains("vipEternity=999"))
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertEquals(1, event!!.bean!!.guardState)
        assertEquals("120", event!!.bean!!.vipYear)

        val (act2, b2) = open()
        server.enqueue(MockResponse().setBody("""{"code":1,"msg":"价格不对"}"""))
        b2.tvSave.performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "价格不对" }
        assertEquals("价格不对", ShadowToast.getTextOfLatestToast())
        assertFalse(act2.isFinishing)
    }
}
