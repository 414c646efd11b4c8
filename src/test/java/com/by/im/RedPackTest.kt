/*
 * Robolectric tests for red packets reached from the chat screen. They check which entries the
 * more panel lists for each chat type, sending a packet with its input checks and server answers,
 * claiming a packet from its message dialog, and the details screen refreshing by id. Helpers
 * build a ChatActivity for chat g9 of a given type, open its more panel and fill the send screen.
 * Replies are queued on the ServerRule by request name before each action that posts.
 */
package com.by.im

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.by.im.adapter.*
import com.by.im.message.*
import com.by.im.ui.*
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean
import com.torteren.secondmoveliveproject.*
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.bean.RedPackInfoBean
import com.torteren.secondmoveliveproject.databinding.*
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast as toast

/** Red packets from the chat screen: its "more" panel (with 表情), sending, claiming, details. */
@RunWith(RobolectricTestRunner::class)
class RedPackTest {
    @get:Rule val server = ServerRule()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * chatType selects the panel's entries: type 1 gives two entries and type 2 gives five, as the
     * first test asserts.
     */
    private fun chat(type: Int) = buildActivity(ChatActivity::class.java,
        Intent(app, ChatActivity::class.java).putExtra("chatId", "g9").putExtra("chatType", type)).setup().get()

    private fun morePanel(chat: ChatActivity): RecyclerView {
        (chat.contentRoot as ViewGroup).getChildAt(1).performClick()
        // Measured and laid out so the RecyclerView creates its item views; otherwise
        // findViewHolderForAdapterPosition finds none.
        return chat.findViewById<RecyclerView>(R.id.recycler_view).apply { measure(0, 0); layout(0, 0, 900, 900) }
    }

    private fun names(panel: RecyclerView) = (panel.adapter as CustomMoreAdapter).list.map { it.name }

    /**
     * Queues the reply before tapping send, since the tap posts the request. The activity is
     * returned so callers can check whether it finished.
     */
    private fun send(intent: Intent, price: String, num: String, reply: String): RedPackActivity {
        val act = buildActivity(RedPackActivity::class.java, intent).setup().get()
        val b = ActivityRedPackBinding.bind(act.contentRoot)
        b.inputTextPrice.setText(price)
        b.inputTextNum.setText(num)
        server.reply("sendRedPackets", reply)
        b.btnSend.performClick()
        return act
    }

    @Test
    fun groupPanelSendsALuckyRedPack_exclusiveGoesToOneUser() {
        assertEquals(listOf("拍照交换", "现拍"), names(morePanel(chat(1))))
        val group = chat(2)
        val panel = morePanel(group)
        assertEquals(listOf("圈子", "表情", "红包", "图片", "大冒险"), names(panel))
        panel.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val intent = shadowOf(group).nextStartedActivity
        // Zero diamonds or zero packets is refused with a toast, and neither attempt reaches the
        // server.
        send(intent, "0", "3", "")
        assertEquals("请设置钻石数", toast())
        send(intent, "10", "0", "")
        assertEquals("请设置红包数", toast())
        assertTrue(server.requests.isEmpty())
        // Status 1002 shows an alert dialog and keeps the send screen open.
        val poor = send(intent, "10", "3", """{"status":1002}""")
        awaitMain { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertFalse(poor.isFinishing)
        // Status 0 with data 55 finishes the screen. Its result, fed back to the chat, sends an IM
        // message carrying redId 55, which fails with 6014 because IM is not logged in.
        val act = send(intent, "10", "3", """{"status":0,"data":"55"}""")
        awaitMain { act.isFinishing }
        shadowOf(group).receiveResult(intent, shadowOf(act).resultCode, shadowOf(act).resultIntent)
        assertEquals("""6014==IM not logged in {"redId":"55","selectType":3,"content":"恭喜发财"}""", ShadowLog.getLogsForTag("====sendMessage===").single().msg)
        val body = server.sent("sendRedPackets").last()
        // groupId comes from the chat id g9; userId=7 is the user the other tests also expect.
        assertTrue(body, listOf("userId=7", "groupId=g9", "num=3", "price=10", "packetsType=3").all { body.contains(it) })

        // red_type 2 with receiver_id u2 is the exclusive packet: an empty count still sends num=1
        // together with otherId=u2.
        val one = Intent(app, RedPackActivity::class.java).putExtra("red_type", 2).putExtra("receiver_id", "u2")
        val failed = send(one, "5", "", """{"status":1,"msg":"余额不足"}""")
        // A non-zero status other than 1002 shows the server's msg as a toast and leaves the
        // screen open.
        awaitMain { toast() == "余额不足" }
        assertFalse(failed.isFinishing)
        assertTrue(server.sent("sendRedPackets").last().let { it.contains("otherId=u2") && it.contains("num=1") })
    }

    @Test
    fun groupPanelsEmojiEntryOpensTheOwnImagePanel() {
        // One image in state 1, so the panel holds the add tile plus one.
        server.reply("customImageList", """{"code":0,"data":[{"id":2,"state":1}]}""")
        val group = chat(2)
        // Position 1 is the second entry of the group panel asserted above; it puts
        // CustomImageFragment into chat_panel.
        morePanel(group).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val images = group.supportFragmentManager.findFragmentById(R.id.chat_panel) as CustomImageFragment
        awaitMain { images.adapter.itemCount == 2 }
        // Child 1 is the only image, since child 0 is the add tile; tapping it logs one send
        // attempt.
        group.findViewById<ViewGroup>(R.id.recycler_view).apply { measure(0, 0); layout(0, 0, 900, 900) }.getChildAt(1).performClick()
        assertEquals("""6014==IM not logged in {"id":2,"state":1}""", ShadowLog.getLogsForTag("====sendMessage===").single().msg)
    }

    private fun view(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id)

    @Test
    fun redPackMessageIsClaimedOrShowsItsDetails() {
        val chat = chat(2)
        val message = TUIMessageBean().apply { v2TIMMessage = V2TIMMessage() }
        // Resets dialogs, queues a detail reply for packet r1 with the given fields and a grab
        // reply, opens the packet and clicks one button of the dialog that appears.
        fun tap(packet: String, button: Int, grab: String = "") {
            ShadowDialog.reset()
            server.reply("redPacketsDetail", """{"status":0,"data":{"id":"r1","nick":"Ann",$packet}}""")
            server.reply("grabRedPackets", grab)
            chat.onRedPackClick(message, ImGroupRedPackMessage("r1"))
            awaitMain { ShadowDialog.getLatestDialog() != null }
            view(button).performClick()
        }
        // With isGet 1 the open button grabs; the grab reply with code 1 only toasts its msg and
        // leaves the message's cloud data unset.
        tap(""""isGet":1,"packetsType":2""", R.id.tv_open, """{"code":1,"msg":"已抢完"}""")
        assertEquals("Ann发出的红包", view(R.id.tv_title).text.toString())
        // The detail link is hidden for isGet 1.
        assertEquals(View.GONE, view(R.id.tv_detail).visibility)
        awaitMain { toast() == "已抢完" }
        assertNull(message.v2TIMMessage.cloudCustomData)
        // A second tap on the same dialog, now with code 0 and price 8, toasts the amount, posts
        // updateRedPackets and marks the message with state 2 in cloudCustomData.
        server.reply("grabRedPackets", """{"code":0,"data":{"price":"8"}}""")
        view(R.id.tv_open).performClick()
        awaitMain { server.sent("updateRedPackets").isNotEmpty() }
        assertEquals("获取8钻石", toast())
        assertEquals("""{"state":2}""", message.v2TIMMessage.cloudCustomData)
        assertTrue(server.sent("grabRedPackets").last().let { it.contains("userId=7") && it.contains("packetsId=r1") })

        // With packetsType 3 the mark goes to localCustomData as state 3 instead, after a second
        // update request.
        tap(""""isGet":1,"packetsType":3""", R.id.tv_open, """{"code":0,"data":{}}""")
        awaitMain { server.sent("updateRedPackets").size == 2 }
        assertEquals("""{"state":3}""", message.v2TIMMessage.localCustomData)
        // isGet 3 and isGet 2 each answer the open tap with a toast rather than a grab.
        tap(""""isGet":3""", R.id.tv_open)
        assertEquals("等待确认中", toast())
        tap(""""isGet":2""", R.id.tv_open)
        assertEquals("已领取", toast())
        // The detail link starts the details screen with the fetched RedPackInfoBean as its data
        // extra.
        view(R.id.tv_detail).performClick()
        assertEquals("r1", (shadowOf(chat).nextStartedActivity.getSerializableExtra("data") as RedPackInfoBean).id)
        // Each of the four taps fetches the details of r1 once.
        assertEquals(4, server.sent("redPacketsDetail").count { it.contains("packetsId=r1") })
    }

    @Test
    fun detailsShowThePacketRefreshedById() {
        // The intent's packet has one detail row and the server's reply has two, so an itemCount
        // of 2 shows the screen displays the refreshed packet.
        val packet = RedPackInfoBean(id = "r1", redPacketsDetails = listOf(RedPackInfoBean.DetailBean("Bo", "40")))
        server.reply("redPacketsDetail", """{"status":0,"data":{"id":"r1","nick":"Ann","num":5,"price":"200","receiveNum":2,
            "receivePrice":"70","redPacketsDetails":[{"nick":"Bo","price":"40"},{"nick":"Cy","price":"30"}]}}""")
        val act = buildActivity(RedPackDetailActivity::class.java, Intent(app, RedPackDetailActivity::class.java).putExtra("data", packet)).setup().get()
        val b = ActivityRedPackDetailBinding.bind(act.contentRoot)
        awaitMain { b.tvTitle.text.toString() == "Ann发出的红包" }
        // Built from receiveNum/num and receivePrice/price in the reply: 2 of 5 packets, 70 of 200
        // diamonds.
        assertEquals("已领取2/5,共70/200钻", b.tvReceiveInfo.text.toString())
        assertEquals(2, b.recyclerView.adapter!!.itemCount)
        assertTrue(server.sent("redPacketsDetail").single().contains("packetsId=r1"))

        server.reply("redPacketsDetail", """{"status":1,"msg":"红包不存在"}""")
        // Started with only a redId, the screen requests that id; a non-zero status shows the
        // server's msg as a toast.
        buildActivity(RedPackDetailActivity::class.java, Intent(app, RedPackDetailActivity::class.java).putExtra("redId", "r2")).setup()
        awaitMain { toast() == "红包不存在" }
        assertTrue(server.sent("redPacketsDetail").last().contains("packetsId=r2"))
    }
}
