/*
 * Tests CircleGuardListActivity and LookAtMeActivity, each opened with a CircleBean under "data",
 * for a session user with id 7 and nick "Me". Each request is expected to carry the circle id as
 * groupId and 7 as userId. The guard screen splits the ranking between three top slots and a list,
 * and shows my standing and a buy action depending on role and isBuyGuard. The visitor screen
 * lists the first page. Errors with code 1 are shown as a toast of msg on both screens.
 */
package com.torteren.secondmoveliveproject.activity.circle

import com.torteren.secondmoveliveproject.ServerRule
import com.torteren.secondmoveliveproject.awaitMain
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.utils.user.UserSession
import org.junit.Assert.assertEquals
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
class CircleGuardAndLookTest {
    @get:Rule val server = ServerRule()

    @Before
    fun setUp() = UserSession.saveUserInfoJson(RuntimeEnvironment.getApplication(), """{"data":{"id":7,"nick":"Me"}}""")

    private fun intentFor(cls: Class<*>, circle: CircleBean) =
        Intent(RuntimeEnvironment.getApplication(), cls).putExtra("data", circle)

    /**
     * Guard n gets intimacy 100 - n, so g1 ranks first and g3 has 97.
     */
    private fun guard(n: Int) = """{"nick":"g$n","pic":"","intimacy":${100 - n}}"""

    /** The "data" circle's ranking fills the top three and the list; my standing; buying. */
    @Test
    fun guardRankingStandingAndBuy() {
        // Five guards: g1 to g3 fill the top three slots, and the remaining two are the list's two
        // items.
        server.reply("circleGuardList", """{"code":0,"data":[${(1..5).joinToString(",") { guard(it) }}]}""")
        // Role 1 with isBuyGuard 0 shows "未上榜", and intimacy 5 is my own value.
        val circle = CircleBean().apply { id = 12; role = 1; intimacy = 5; isBuyGuard = 0; minGroupName = "Runners" }
        val act = Robolectric.buildActivity(CircleGuardListActivity::class.java, intentFor(CircleGuardListActivity::class.java, circle)).setup().get()
        val list = act.findViewById<RecyclerView>(R.id.rv_guards)
        awaitMain { list.adapter!!.itemCount == 2 }
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("g1", act.findViewById<android.widget.TextView>(R.id.tv_nick_first).text.toString())
        assertEquals("97", act.findViewById<android.widget.TextView>(R.id.tv_intimacy_third).text.toString())
        // My standing row is found as the parent of tv_my_intimacy, and the nick is looked up only
        // inside that row.
        val me = act.findViewById<View>(R.id.tv_my_intimacy).parent as android.view.ViewGroup
        assertEquals("Me", me.findViewById<android.widget.TextView>(R.id.tv_nick).text.toString())
        assertEquals("5", act.findViewById<android.widget.TextView>(R.id.tv_my_intimacy).text.toString())
        assertEquals("未上榜", act.findViewById<android.widget.TextView>(R.id.tv_guard_status).text.toString())
        assertTrue(server.sent("circleGuardList").any { it.contains("groupId=12") && it.contains("userId=7") })
        assertTrue(server.sent("circleGuardInfo").any { it.contains("groupId=12") })

        // Buying opens CircleGuardVipBuyActivity with the same circle (id 12).
        act.findViewById<View>(R.id.btn_buy_guard).performClick()
        val next = shadowOf(act).nextStartedActivity
        assertEquals(CircleGuardVipBuyActivity::class.java.name, next.component!!.className)
        assertEquals(12, (next.getSerializableExtra("data") as CircleBean).id)
    }

    @Test
    fun ownerHasNoBuyActionAndErrorsAreToasted() {
        server.reply("circleGuardList", """{"code":1,"msg":"no guards"}""")
        // Role 2 hides the buy action, and isBuyGuard 1 shows "已上榜".
        val circle = CircleBean().apply { id = 12; role = 2; isBuyGuard = 1 }
        val act = Robolectric.buildActivity(CircleGuardListActivity::class.java, intentFor(CircleGuardListActivity::class.java, circle)).setup().get()
        assertEquals(View.GONE, act.findViewById<View>(R.id.layout_guard_action).visibility)
        assertEquals("已上榜", act.findViewById<android.widget.TextView>(R.id.tv_guard_status).text.toString())
        // The list reply with code 1 is shown as a toast of its msg.
        awaitMain { ShadowToast.getTextOfLatestToast() == "no guards" }
        assertEquals("no guards", ShadowToast.getTextOfLatestToast())
    }

    /** The first page of visitors to me in the circle is listed; an error is toasted. */
    @Test
    fun lookAtMeListsFirstPage() {
        // Two visitors, the second without a createTime, give two rows. The one request asks for
        // page 1 with a page size of 20.
        server.reply("circleLookList", """{"code":0,"data":[{"nick":"a","createTime":"t1"},{"nick":"b"}]}""")
        val act = Robolectric.buildActivity(LookAtMeActivity::class.java, intentFor(LookAtMeActivity::class.java, CircleBean().apply { id = 12 })).setup().get()
        val list = act.findViewById<RecyclerView>(R.id.recycler_view)
        awaitMain { list.adapter!!.itemCount == 2 }
        assertEquals(2, list.adapter!!.itemCount)
        val body = server.sent("circleLookList").single()
        assertTrue(body, body.contains("page=1") && body.contains("pageSize=20") && body.contains("userId=7") && body.contains("groupId=12"))

        server.reply("circleLookList", """{"code":1,"msg":"closed"}""")
        // A second screen opened after the stub changes gets the error, which is toasted.
        Robolectric.buildActivity(LookAtMeActivity::class.java, intentFor(LookAtMeActivity::class.java, CircleBean().apply { id = 12 })).setup()
        awaitMain { ShadowToast.getTextOfLatestToast() == "closed" }
        assertEquals("closed", ShadowToast.getTextOfLatestToast())
    }
}
