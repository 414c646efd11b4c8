package com.torteren.secondmoveliveproject.activity.circle

import com.torteren.secondmoveliveproject.awaitMain
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import com.tencent.RxRetrofitHttp.EasyHttp
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleInfoChangeEvent
import com.torteren.secondmoveliveproject.databinding.ActivityCircleReleasePermissionsBinding
import com.torteren.secondmoveliveproject.databinding.ChoiceDialogBinding
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CircleReleasePermissionsActivityTest {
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

    private fun open(): ActivityCircleReleasePermissionsBinding {
        val circle = CircleBean().apply { id = 5; trendsFreeLimits = 1; trendsPayLimits = 4; isOneDay = 2 }
        val intent = Intent(RuntimeEnvironment.getApplication(), CircleReleasePermissionsActivity::class.java).putExtra("data", circle)
        val act = Robolectric.buildActivity(CircleReleasePermissionsActivity::class.java, intent).setup().get()
        return ActivityCircleReleasePermissionsBinding.bind(act.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }

    @Test
    fun pickingAPostingPermissionSavesIt() {
        val b = open()
        assertEquals("所有人", b.tvFreeLimits.text.toString())
        assertEquals("圈主，合伙人，管理", b.tvPayLimits.text.toString())
        b.layoutPayLimits.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val d = ChoiceDialogBinding.bind(ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        assertEquals("发帖权限", d.tvTitle.text.toString())
        server.enqueue(MockResponse().setBody("""{"code":0,"msg":"ok","data":{"id":5,"trendsFreeLimits":1,"trendsPayLimits":2,"isOneDay":2}}"""))
        d.rvChoice.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        awaitMain { b.tvPayLimits.text.toString() == "仅圈主" }
        assertEquals("仅圈主", b.tvPayLimits.text.toString())
        val body = server.takeRequest().body.readUtf8()
        assertTrue(body, body.contains("groupId=5") && body.contains("trendsPayLimits=2") && body.contains("trendsFreeLimits=1"))
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertEquals(2, event!!.bean!!.trendsPayLimits)
    }

    @Test
    fun oneDaySwitchSendsTheFlippedFlag_errorIsShown() {
        val b = open()
        server.enqueue(MockResponse().setBody("""{"code":1,"msg":"无权限"}"""))
        b.ivOneDaySwitch.performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "无权限" }
        assertEquals("无权限", ShadowToast.getTextOfLatestToast())
        assertTrue(server.takeRequest().body.readUtf8().contains("isOneDay=1"))
    }
}
