package com.torteren.secondmoveliveproject.fragment

import android.graphics.drawable.GradientDrawable
import android.os.Looper
import androidx.viewpager2.widget.ViewPager2
import com.tencent.RxRetrofitHttp.EasyHttp
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.activity.DynamicDetailsActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J112: three post lists behind three buttons. */
@RunWith(RobolectricTestRunner::class)
class DynamicTabFragmentTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        EasyHttp.getInstance().setBaseUrl(server.url("/").toString())
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun buttonsSwitchBetweenTheThreeLists() {
        repeat(3) { server.enqueue(MockResponse().setBody("""{"code":0,"data":[]}""")) }
        val activity = Robolectric.buildActivity(DynamicDetailsActivity::class.java).setup().get()
        val fragment = DynamicTabFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val root = fragment.requireView()
        val pager = root.findViewById<ViewPager2>(R.id.view_pager2)!!
        pager.measure(0, 0)
        pager.layout(0, 0, 1000, 2000)
        shadowOf(Looper.getMainLooper()).idle()

        val types = (1..3).map { server.takeRequest().body.readUtf8().substringAfter("type=").take(1) }
        assertEquals(listOf("1", "2", "3"), types.sorted())

        root.findViewById<android.view.View>(R.id.tab_third)!!.performClick()
        assertEquals(2, pager.currentItem)
        fun color(id: Int) = (root.findViewById<android.view.View>(id)!!.background as GradientDrawable).color!!.defaultColor
        assertEquals(activity.getColor(R.color.feed_accent), color(R.id.tab_third))
        assertEquals(activity.getColor(R.color.feed_card), color(R.id.tab_first))
        root.findViewById<android.view.View>(R.id.tab_second)!!.performClick()
        assertEquals(1, pager.currentItem)
    }
}
