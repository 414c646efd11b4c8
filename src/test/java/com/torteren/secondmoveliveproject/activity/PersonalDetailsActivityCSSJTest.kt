/*
 * Opens another user's profile, or the user's own, against the mock server. In each case it waits
 * until the two tab fragments, info and posts, have views. It then checks the header, the tabs,
 * the info grid, the posts list with its paging and retry, the chat rules and gift sending. Most
 * steps click a view, wait on the main looper for the server's answer, and check the requests sent
 * or the started intent. A ServerRule answers every request: it seeds a gift wall reply before
 * each test and waits at the end for the requests still open.
 */
package com.torteren.secondmoveliveproject.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.ServerRule
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.DaoManager
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBean
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.activity.circle.CircleDetailActivity
import com.torteren.secondmoveliveproject.activity.circle.CircleJoinActivity
import com.torteren.secondmoveliveproject.awaitAnswered
import com.torteren.secondmoveliveproject.awaitMain
import com.torteren.secondmoveliveproject.recreateView
import com.torteren.secondmoveliveproject.bean.HotDynamicBean
import com.torteren.secondmoveliveproject.databinding.FragmentDynamicBinding
import com.torteren.secondmoveliveproject.event.DynamicEvent
import com.torteren.secondmoveliveproject.fragment.OtherUserDynamicFragment
import com.torteren.secondmoveliveproject.fragment.PersonalDataFragmentNew
import org.greenrobot.eventbus.EventBus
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PersonalDetailsActivityCSSJTest {
    @get:Rule val server = ServerRule()

    /**
     * Holds the user's fields without braces, so open can wrap them and tests can append extra
     * fields.
     */
    private val user = """"id":9,"sex":2,"nick":"Ann","usercode":"A9","tengxuncode":"im9","mysign":"hi","biaoqianname":"a,b","definition":"S""""

    @Before
    fun giftWall() = server.reply("getGiftWall", """{"code":0,"data":{"age":20}}""")

    private fun open(mode: String, user: String = this.user): PersonalDetailsActivityCSSJ {
        server.reply("getOtherUserData", """{"code":0,"data":{$user}}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), PersonalDetailsActivityCSSJ::class.java)
            .putExtra("isSelfOrOther", mode).putExtra("userid", "9")
        val act = Robolectric.buildActivity(PersonalDetailsActivityCSSJ::class.java, intent).setup().get()
        // The info fragment and the posts fragment both exist once their views are made; until
        // then the fragment lookups below would fail.
        awaitMain { act.supportFragmentManager.fragments.count { it.view != null } == 2 }
        return act
    }

    private fun posts(act: PersonalDetailsActivityCSSJ) = FragmentDynamicBinding.bind(dynamic(act).requireView())
    private fun dynamic(act: PersonalDetailsActivityCSSJ) = act.supportFragmentManager.fragments.filterIsInstance<OtherUserDynamicFragment>().single()
    private fun info(act: PersonalDetailsActivityCSSJ) = act.supportFragmentManager.fragments.filterIsInstance<PersonalDataFragmentNew>().single().requireView()

    /** Idles after the click, so that ButterKnife's debounce takes the next one. */
    private fun click(v: View) {
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * SmartRefreshLayout keeps its load-more switch in a private field, so reflection reads it.
     */
    private fun loadMore(act: PersonalDetailsActivityCSSJ) =
        com.scwang.smart.refresh.layout.SmartRefreshLayout::class.java.getDeclaredField("mEnableLoadMore").apply { isAccessible = true }.getBoolean(act.srView)

    private fun rows(rv: RecyclerView): List<View> {
        // Exact specs give the RecyclerView a fixed 1000 by 3000 area, and the rows returned are
        // only those laid out in it.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 3000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    @Test
    fun anotherUsersProfile_tabsSwitch_idCopies_chatOpens_backCloses() {
        val act = open("other")
        assertTrue(server.sent("getOtherUserData").single().contains("userid=9"))
        assertEquals("Ann", act.heard_text!!.text)
        assertEquals(View.VISIBLE, act.botton_linyout!!.visibility)
        // The second tab shows the posts container and hides the info container; the first tab
        // reverses that.
        click(act.ll_tab2!!)
        assertEquals(View.GONE, act.flInfoContainer!!.visibility)
        assertEquals(View.VISIBLE, act.flContainer!!.visibility)
        click(act.ll_tab1!!)
        assertTrue(act.ll_tab1!!.isSelected && act.flContainer!!.visibility == View.GONE)
        // Tapping the account id copies the usercode A9, not the numeric id 9, to the clipboard.
        click(act.tvAccountId!!)
        val clip = act.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("A9", clip.primaryClip!!.getItemAt(0).text)
        click(act.findViewById(R.id.ll_chat))
        val chat = shadowOf(act).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals("im9" to "Ann", chat.getStringExtra("chatId") to chat.getStringExtra("chatName"))
        click(act.findViewById(R.id.rl_back_white))
        assertTrue(act.isFinishing)
    }

    @Test
    fun infoTab_showsSignatureTagsBadgesDetails_andOpensTheirCircle() {
        server.reply("userAuthStatus", """{"code":0,"data":[{"authName":"实名","authNameEn":"REAL_NAME_AUTH"},{"authName":"车","authNameEn":"CAR_AUTH"}]}""")
        server.reply("getGiftWall", """{"code":0,"data":{"giftList":[],"age":25,"xueli":"本科","address":"","xingzuo":""}}""")
        // The appended fields give the user a circle: its id, post count, name and joined flag.
        val act = open("other", """$user,"minGroupId":"c1","trendsNum":12,"minGroupName":"Club","isJoin":1""")
        val v = info(act)
        val infoGrid = v.findViewById<RecyclerView>(R.id.recy_info)
        awaitMain { infoGrid.adapter != null && v.findViewById<RecyclerView>(R.id.recyclerviewAuth).adapter!!.itemCount == 1 }
        assertEquals("hi", v.findViewById<TextView>(R.id.tvSignature).text)
        assertEquals(2, v.findViewById<RecyclerView>(R.id.recy_biaoqian).adapter!!.itemCount)
        // Sex 2 and the gift wall's age 25 make "女·25岁". The empty address gives no row, while the
        // empty constellation keeps its label.
        assertEquals(listOf("ID:A9", "女·25岁", "学历  本科", "星座  ", "属性：S"), rows(infoGrid).map { (it as TextView).text.toString() })
        assertTrue(server.sent("userAuthStatus").single().contains("userId=9") && server.sent("getGiftWall").single().contains("userid=9"))
        // Waits until the online-status request has been sent as well.
        awaitMain { server.requests.any { it.startsWith("getUserOnline?") } }

        assertEquals("12条帖子", v.findViewById<TextView>(R.id.tv_circle_dynamic).text)
        v.findViewById<View>(R.id.cl_circle).performClick()
        val join = shadowOf(act).nextStartedActivityForResult
        // With isJoin 1 the circle card opens the join screen for a result, with request code 10
        // and the circle id.
        assertEquals(CircleJoinActivity::class.java.name to 10, join.intent.component!!.className to join.requestCode)
        assertEquals("c1", join.intent.getStringExtra("circle_id"))
        act.data!!.isJoin = 0
        v.findViewById<View>(R.id.cl_circle).performClick()
        // After isJoin is set to 0 on the loaded data, the same card opens the circle detail
        // screen with a plain start.
        assertEquals(CircleDetailActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
    }

    @Test
    fun ownProfile_usesOwnId_hidesChatAndGift_showsServerErrors() {
        // Puts user 7, the same id as the session user that ServerRule logs in, into the local
        // user database.
        DaoManager.getInstance(RuntimeEnvironment.getApplication(), "USER_DATA_BEAN").userDataBeanDao.insertOrReplace(UserDataBean().apply { userId = 7 })
        server.reply("getGiftWall", """{"code":1,"msg":"无资料"}""")
        val act = open("self", """"id":7,"sex":1,"nick":"Me"""")
        // In self mode the profile is requested for the session's id 7, not for the userid extra
        // 9.
        assertTrue(server.sent("getOtherUserData").single().contains("userid=7"))
        assertEquals(View.GONE, act.botton_linyout!!.visibility)
        // A failing gift wall only raises a toast with its msg; the auth status request is still
        // sent afterwards.
        awaitMain { ShadowToast.getTextOfLatestToast() == "无资料" && server.sent("userAuthStatus").isNotEmpty() }
        assertTrue(server.sent("userAuthStatus").single().contains("userId=7"))
        val b = posts(act)
        assertTrue(b.chatButton.visibility == View.GONE && b.giftButton.visibility == View.GONE)

        server.reply("getOtherUserData", """{"code":1,"msg":"用户不存在"}""")
        // Reusing the intent for a second activity, with a failing profile reply, shows the error
        // toast and adds no fragments.
        val failed = Robolectric.buildActivity(PersonalDetailsActivityCSSJ::class.java, act.intent).setup().get()
        awaitMain { ShadowToast.getTextOfLatestToast() == "用户不存在" }
        assertTrue(failed.supportFragmentManager.fragments.isEmpty())
    }

    @Test
    fun postsTab_previewsWhileChatShows_pagesOtherwise_retriesAndFollowsEdits() {
        val seven = (1..7).joinToString(",") { """{"id":$it,"message":"m$it","imageList":[]}""" }
        server.reply("getUserDynamic", """{"code":0,"data":[$seven]}""")
        val act = open("other")
        val b = posts(act)
        // While the chat button is visible the posts tab previews 3 of the 7 posts and leaves load
        // more off.
        awaitMain { b.recyclerView.adapter!!.itemCount == 3 }
        assertFalse(loadMore(act))
        b.chatButton.visibility = View.GONE
        dynamic(act).refreshData()
        // With the chat button gone, a refresh lists all 7 posts and turns load more on.
        awaitMain { b.recyclerView.adapter!!.itemCount == 7 }
        assertTrue(loadMore(act))

        // A delete event for post 2 removes it from the list, so row 1 now holds post 3.
        EventBus.getDefault().post(DynamicEvent(true, HotDynamicBean.DataBean().apply { id = 2 }))
        assertEquals(6, b.recyclerView.adapter!!.itemCount)
        rows(b.recyclerView)[1].performClick()
        assertEquals("3", shadowOf(act).nextStartedActivity.getStringExtra("dongtaiId"))

        server.reply("getUserDynamic", "", 500)
        dynamic(act).refreshData()
        val state = b.contentLayout.stateLayout
        // The retry message is the state layout's second child.
        val retry = state.getChildAt(1) as TextView
        awaitMain { retry.text == "加载失败，点击重试" }
        server.reply("getUserDynamic", """{"code":0,"data":[]}""")
        retry.performClick()
        awaitMain { b.recyclerView.adapter!!.itemCount == 0 }
        assertEquals(View.VISIBLE, state.visibility)
        // Four requests in total: the first load, the refresh, the failed refresh and the retry.
        assertEquals(4, server.sent("getUserDynamic").size)

        server.reply("getUserDynamic", "", 500) // a failed page is asked for again
        dynamic(act).loadNextPage()
        // Waiting for the failed answer first means the second call starts only after the first
        // page request has failed.
        awaitAnswered(server.server)
        dynamic(act).loadNextPage()
        awaitAnswered(server.server)
        assertTrue(server.sent("getUserDynamic").last().contains("pageno=2"))
        dynamic(act).recreateView() // a recreated view registers again
    }

    @Test
    fun chatNeedsOppositeSex_giftAsksPaysAndWarnsOfLowBalance() {
        val act = open("other")
        val b = posts(act)
        b.chatButton.performClick()
        assertEquals("im9", shadowOf(act).nextStartedActivity.getStringExtra("chatId"))
        // The sex is set to 1, the session user's sex, so chat is refused with a toast.
        act.data!!.sex = 1
        b.chatButton.performClick()
        assertEquals("同性之间,禁止交流", ShadowToast.getTextOfLatestToast())

        server.reply("contactGiftInfo", """{"status":0,"data":{"id":3,"goldmoney":10,"giftname":"Rose"}}""")
        server.reply("sendContactGift", """{"status":1002}""")
        b.giftButton.performClick()
        awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_send).performClick()
        awaitMain { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // The send carries the gift id 3 from the gift info, and status 1002 ends in an alert
        // dialog.
        assertTrue(server.sent("sendContactGift").single().contains("giftId=3"))

        server.reply("sendContactGift", """{"status":0}""")
        b.giftButton.performClick()
        awaitMain { ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_send) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_send).performClick()
        // After a send with status 0 the page requests the user's info again.
        awaitMain { server.requests.any { it.startsWith("otherUserInfo?") } }
        click(act.ivSendLW!!)
        // The gift icon in the header fetches gift info a third time.
        awaitMain { server.sent("contactGiftInfo").size == 3 }

        // a gift wall answered after its tab is gone is dropped
        val gone = PersonalDataFragmentNew().apply { arguments = dynamic(act).arguments }
        // The fragment is added and removed right away, so its gift wall request is answered only
        // after it is gone.
        act.supportFragmentManager.run { beginTransaction().add(R.id.fl_info_container, gone).commitNow(); beginTransaction().remove(gone).commitNow() }
        awaitAnswered(server.server)
    }
}
