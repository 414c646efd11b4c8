package com.torteren.secondmoveliveproject.activity.circle

import android.content.Intent
import android.view.View
import com.torteren.secondmoveliveproject.ServerRule
import com.torteren.secondmoveliveproject.awaitMain
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleInfoChangeEvent
import com.torteren.secondmoveliveproject.contentRoot
import com.torteren.secondmoveliveproject.databinding.CircleJoinModelBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CircleJoinModelActivityTest {
    @get:Rule val server = ServerRule()
    private var event: CircleInfoChangeEvent? = null

    @Subscribe
    fun onEvent(e: CircleInfoChangeEvent) {
        event = e
    }

    @Before
    fun setUp() = EventBus.getDefault().register(this)

    @After
    fun tearDown() = EventBus.getDefault().unregister(this)

    private fun open(isMoney: Int): Pair<CircleJoinModelActivity, CircleJoinModelBinding> {
        val circle = CircleBean().apply { id = 5; this.isMoney = isMoney; moneyNum = "20" }
        val intent = Intent(RuntimeEnvironment.getApplication(), CircleJoinModelActivity::class.java).putExtra("data", circle)
        val act = Robolectric.buildActivity(CircleJoinModelActivity::class.java, intent).setup().get()
        return act to CircleJoinModelBinding.bind(act.contentRoot)
    }

    @Test
    fun savingAsPaidEditsTheCircleAndCloses() {
        val (act, b) = open(1)
        assertEquals(View.GONE, b.moneyLayout.visibility)
        b.tvPaid.performClick()
        assertEquals(View.VISIBLE, b.moneyLayout.visibility)
        b.etMoney.setText("30")
        server.reply("updateCircle", """{"code":0,"msg":"ok","data":{"id":5,"isMoney":2}}""")
        b.tvSave.performClick()
        awaitMain { act.isFinishing }
        val body = server.requests.single()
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
        server.reply("updateCircle", """{"code":1,"msg":"金额有误"}""")
        b.tvSave.performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "金额有误" }
        assertFalse(paid.isFinishing)

        val (free, fb) = open(1)
        fb.tvSave.performClick()
        assertTrue(free.isFinishing)
        assertEquals(1, server.requests.size)
    }
}
