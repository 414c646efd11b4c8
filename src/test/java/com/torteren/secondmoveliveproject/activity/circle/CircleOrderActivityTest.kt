/*
 * Checks that CircleOrderActivity lists the circle's orders from circleOrderList in pages of 20,
 * toasts the server's msg on a code 1 reply, and asks for page 2 when more is loaded. open passes
 * a CircleBean with id 5 as "data" and returns the screen's view binding.
 */
package com.torteren.secondmoveliveproject.activity.circle

import com.torteren.secondmoveliveproject.ServerRule
import com.torteren.secondmoveliveproject.contentRoot
import com.torteren.secondmoveliveproject.awaitMain
import android.content.Intent
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.databinding.ActivityCircleOrderBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CircleOrderActivityTest {
    @get:Rule val server = ServerRule()

    private fun open(): ActivityCircleOrderBinding {
        val intent = Intent(RuntimeEnvironment.getApplication(), CircleOrderActivity::class.java)
            .putExtra("data", CircleBean().apply { id = 5 })
        val act = Robolectric.buildActivity(CircleOrderActivity::class.java, intent).setup().get()
        return ActivityCircleOrderBinding.bind(act.contentRoot)
    }

    @Test
    fun firstPageOfOrdersIsListed_errorIsShown() {
        // Both orders share id 5, yet two rows appear, so rows come one per entry and are not
        // merged by id.
        server.reply("circleOrderList", """{"code":0,"msg":"ok","data":[{"id":5,"minGroupName":"A","moneyNum":"9"},{"id":5,"minGroupName":"A","moneyNum":"19"}]}""")
        val b = open()
        awaitMain { b.recyclerView.adapter!!.itemCount == 2 }
        assertEquals(2, b.recyclerView.adapter!!.itemCount)
        val body = server.sent("circleOrderList").single()
        // The first load asks for page 1 with pageSize 20 for circle 5.
        assertTrue(body, body.contains("page=1") && body.contains("pageSize=20") && body.contains("userId=7") && body.contains("groupId=5"))

        server.reply("circleOrderList", """{"code":1,"msg":"无订单权限"}""")
        open()
        awaitMain { ShadowToast.getTextOfLatestToast() == "无订单权限" }
        assertEquals("无订单权限", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun loadMoreListsTheNextPage() {
        // Replies with exactly 20 orders, ids 1 to 20, which fills the first page.
        server.reply("circleOrderList", (1..20).joinToString(",", """{"code":0,"data":[""", "]}") { """{"id":$it}""" })
        val b = open()
        awaitMain(Duration.ofMillis(50)) { b.recyclerView.adapter!!.itemCount == 20 }
        server.reply("circleOrderList", """{"code":0,"data":[{"id":21}]}""")
        // autoLoadMore returns true when it starts a load. One more order brings the count to 21,
        // and the second request asks for page=2.
        assertTrue(b.refreshLayout.autoLoadMore())
        awaitMain(Duration.ofMillis(50)) { b.recyclerView.adapter!!.itemCount == 21 }
        assertEquals(21, b.recyclerView.adapter!!.itemCount)
        assertTrue(server.sent("circleOrderList")[1].contains("page=2"))
    }
}
