package com.torteren.secondmoveliveproject.activity.circle

import com.torteren.secondmoveliveproject.awaitMain
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import com.tencent.RxRetrofitHttp.EasyHttp
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleInfoChangeEvent
import com.torteren.secondmoveliveproject.databinding.CircleWChatSetBinding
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
class CircleWChatSetActivityTest {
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

    private fun open(): Pair<CircleWChatSetActivity, CircleWChatSetBinding> {
        val circle = CircleBean().apply { id = 5; isLookWechat = 2; wechatNumMoney = "8" }
        val intent = Intent(RuntimeEnvironment.getApplication(), CircleWChatSetActivity::class.java).putExtra("data", circle)
        val act = Robolectric.buildActivity(CircleWChatSetActivity::class.java, intent).setup().get()
        return act to CircleWChatSetBinding.bind(act.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }

    @Test
    fun priceIsPostedThenTheCircleIsSaved_rejectedPriceIsShown() {
        val (act, b) = open()
        assertEquals("8", b.moneyEdit.text.toString())
        b.switchImage.performClick()
        b.moneyEdit.setText("12")
        server.enqueue(MockResponse().setBody("""{"code":0,"msg":"ok"}"""))
        server.enqueue(MockResponse().setBody("""{"code":0,"msg":"ok","data":{"id":5}}"""))
        b.tvSave.performClick()
        awaitMain { act.isFinishing }
        val unlock = server.takeRequest()
        assertEquals("/app/unlockWchat", unlock.path)
        val unlockBody = unlock.body.readUtf8()
        assertTrue(unlockBody, unlockBody.contains("userId=7") && unlockBody.contains("money=12"))
        val save = server.takeRequest().body.readUtf8()
        assertTrue(save, save.contains("groupId=5") && save.contains("isLookWechat=1") && save.contains("wechatNumMoney=12"))
        assertEquals(1, event!!.bean!!.isLookWechat)
        assertEquals("12", event!!.bean!!.wechatNumMoney)

        val (act2, b2) = open()
        server.enqueue(MockResponse().setBody("""{"code":1,"msg":"价格过高"}"""))
        b2.tvSave.performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "价格过高" }
        assertEquals("价格过高", ShadowToast.getTextOfLatestToast())
        assertFalse(act2.isFinishing)
        assertEquals(3, server.requestCount)
    }
}
