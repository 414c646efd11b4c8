package com.torteren.secondmoveliveproject.activity.circle

import com.torteren.secondmoveliveproject.awaitMain
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.tencent.RxRetrofitHttp.EasyHttp
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleInfoChangeEvent
import com.torteren.secondmoveliveproject.databinding.CircleJoinModelBinding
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
class CircleJoinModelActivityTest {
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
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        server.shutdown()
    }

    private fun open(isMoney: Int): Pair<CircleJoinModelActivity, CircleJoinModelBinding> {
        val circle = CircleBean().apply { id = 5; this.isMoney = isMoney; moneyNum = "20" }
        val intent = Intent(RuntimeEnvironment.getApplication(), CircleJoinModelActivity::class.java).putExtra("data", circle)
        val act = Robolectric.buildActivity(CircleJoinModelActivity::class.java, intent).setup().get()
        return act to CircleJoinModelBinding.bind(act.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }

    @Test
    fun savingAsPaidEditsTheCircleAndCloses() {
        val (act, b) = open(1)
        assertEquals(View.GONE, b.moneyLayout.visibility)
        b.tvPaid.performClick()
        assertEquals(View.VISIBLE, b.moneyLayout.visibility)
        b.etMoney.setText("30")
        server.enqueue(MockResponse().setBody("""{"code":0,"msg":"ok","data":{"id":5,"isMoney":2}}"""))
        b.tvSave.performClick()
        awaitMain { act.isFinishing }
        val body = server.takeRequest().body.readUtf8()
        assertTrue(body, body.contains("groupId=5") && body.contains("isMoney=2") && body.contains("cycleNum=1") && body.contains("moneyNum=30"))
        assertEquals("30", event!!.bean!!.moneyNum)
    }

    @Test
    fun paidCircleCannotTurnFree_freeSaveJustCloses_errorIsShown() {
        val (paid, b) = open(2)
        assertEquals("20", b.etMoney.text.toString())
        b.tvFree.performClick()
        assertEquals("当前为付费圈不可修改圈子类型", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, b.moneyLayout.visibility)
        server.enqueue(MockResponse().setBody("""{"code":1,"msg":"金额有误"}"""))
        b.tvSave.performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "金额有误" }
        assertEquals("金额有误", ShadowToast.getTextOfLatestToast())
        assertFalse(paid.isFinishing)

        val (free, fb) = open(1)
        fb.tvSave.performClick()
        assertTrue(free.isFinishing)
        assertEquals(1, server.requestCount)
    }
}
