package com.torteren.secondmoveliveproject.activity.circle

import com.torteren.secondmoveliveproject.awaitMain
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import com.tencent.RxRetrofitHttp.EasyHttp
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.databinding.ActivityCircleOrderBinding
import com.torteren.secondmoveliveproject.utils.user.UserSession
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CircleOrderActivityTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        EasyHttp.getInstance().setBaseUrl(server.url("/").toString())
        UserSession.saveUserInfoJson(RuntimeEnvironment.getApplication(), """{"data":{"id":7,"sex":1}}""")
    }

    @After
    fun tearDown() = server.shutdown()

    private fun open(): ActivityCircleOrderBinding {
        val intent = Intent(RuntimeEnvironment.getApplication(), CircleOrderActivity::class.java)
            .putExtra("data", CircleBean().apply { id = 5 })
        val act = Robolectric.buildActivity(CircleOrderActivity::class.java, intent).setup().get()
        return ActivityCircleOrderBinding.bind(act.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }

    @Test
    fun firstPageOfOrdersIsListed_errorIsShown() {
        server.enqueue(MockResponse().setBody("""{"code":0,"msg":"ok","data":[{"id":5,"minGroupName":"A","moneyNum":"9"},{"id":5,"minGroupName":"A","moneyNum":"19"}]}"""))
        val b = open()
        awaitMain { b.recyclerView.adapter!!.itemCount == 2 }
        assertEquals(2, b.recyclerView.adapter!!.itemCount)
        val body = server.takeRequest().body.readUtf8()
        assertTrue(body, body.contains("page=1") && body.contains("pageSize=20") && body.contains("userId=7") && body.contains("groupId=5"))

        server.enqueue(MockResponse().setBody("""{"code":1,"msg":"无订单权限"}"""))
        open()
        awaitMain { ShadowToast.getTextOfLatestToast() == "无订单权限" }
        assertEquals("无订单权限", ShadowToast.getTextOfLatestToast())
    }
}
