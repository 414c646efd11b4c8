/*
 * Exercises the nearby, messages, rank and user-list tabs of the home screen against a fake
 * server. Each test sets a reply for a path with server.reply before the action that fetches it,
 * opens a tab by its title, and waits for its lists to fill. It then checks the queries in
 * server.sent, the rows shown, and the activities that clicks start.
 */
package com.torteren.secondmoveliveproject.fragment

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.HomeScreen
import com.torteren.secondmoveliveproject.ServerRule
import com.torteren.secondmoveliveproject.awaitAnswered
import com.torteren.secondmoveliveproject.awaitMain
import com.torteren.secondmoveliveproject.recreateView
import com.torteren.secondmoveliveproject.databinding.FragmentLinkmanBinding
import com.torteren.secondmoveliveproject.databinding.FragmentNearbyPeopleBinding
import com.torteren.secondmoveliveproject.databinding.FragmentRankBinding
import com.torteren.secondmoveliveproject.databinding.FragmentTabHostBinding
import com.torteren.secondmoveliveproject.databinding.ItemRankBinding
import com.torteren.secondmoveliveproject.databinding.MjFragmentHomeBinding
import com.torteren.secondmoveliveproject.databinding.NearbyPeopleItemBinding
import com.torteren.secondmoveliveproject.fragment.tab.LinkmanFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The nearby, messages, rank and user list tabs of the home screen. */
@RunWith(RobolectricTestRunner::class)
class NearbyHomeTabsTest {
    private val server = ServerRule()
    private val screen = HomeScreen(server)
    /**
     * RuleChain starts the server rule outside the screen rule, so the server is up before the
     * home screen opens and stays up until it closes.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(server).around(screen)
    private val home get() = screen.home

    private fun tab(title: String) = screen.tab(title).requireView()

    /**
     * Waits through awaitMain with a 50 ms duration until done holds.
     */
    private fun await(done: () -> Boolean) = awaitMain(Duration.ofMillis(50), done)

    /**
     * Measures the list and lays it out at 1000×2000 so that its view holders exist, then returns
     * row i's view; the !! fails the test if row i was not bound.
     */
    private fun RecyclerView.row(i: Int): View {
        measure(0, 0)
        layout(0, 0, 1000, 2000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Describes the next started activity as its short class name followed by each requested
     * string extra, separated by spaces. A missing extra joins as "null", as in
     * ".activity.PersonalDetailsActivityCSSJ null self".
     */
    private fun started(vararg extras: String) = shadowOf(home).nextStartedActivity.let { i ->
        (listOf(i.component!!.shortClassName) + extras.map { i.getStringExtra(it) }).joinToString(" ")
    }

    @Test
    fun nearbyTabPagesPeopleAndOpensProfilesAndRules() {
        // Two people on the first nearby page, the second with only a userid, and one recommended
        // user.
        server.reply("nearbyList", """{"code":0,"data":[{"userid":3,"usernick":"a","tizhong":"50kg","shengao":"170","age":20},{"userid":4}]}""")
        server.reply("recommendList", """{"code":0,"data":[{"id":7,"nick":"me"}]}""")
        val b = MjFragmentHomeBinding.bind(tab("附近"))
        await { b.rvDynamic.adapter!!.itemCount == 2 && b.rvRecommend.adapter!!.itemCount == 1 }

        // A one-row second page makes three rows. The sent queries then show pageno=1 and
        // pageno=2, while recommendList is still fetched only once.
        server.reply("nearbyList", """{"code":0,"data":[{"userid":5}]}""")
        b.mRefreshLayout.autoLoadMore()
        await { b.rvDynamic.adapter!!.itemCount == 3 && b.mRefreshLayout.state == RefreshState.None }
        assertEquals(listOf("pageno=1", "pageno=2"), server.sent("nearbyList"))
        assertEquals(listOf(1, RefreshState.None), listOf(server.sent("recommendList").size, b.mRefreshLayout.state))

        // A reply with code 1 shows its msg as a toast and leaves the three loaded rows.
        server.reply("nearbyList", """{"code":1,"msg":"busy"}""")
        b.mRefreshLayout.autoRefresh()
        await { ShadowToast.getTextOfLatestToast() == "busy" }
        assertEquals(3, b.rvDynamic.adapter!!.itemCount)

        val row = NearbyPeopleItemBinding.bind(b.rvDynamic.row(0))
        // The first row shows the nick, then weight and height joined by a space, then the age
        // followed by 岁.
        assertEquals(listOf("a", "50kg 170", "20岁"), listOf(row.tvName, row.tvInfo, row.tvAge).map { it.text.toString() })
        row.root.performClick()
        // A person row passes its userid with isSelfOrOther "other".
        assertEquals(".activity.PersonalDetailsActivityCSSJ 3 other", started("userid", "isSelfOrOther"))
        b.rvRecommend.row(0).performClick()
        // The recommended row passes no userid and "self".
        assertEquals(".activity.PersonalDetailsActivityCSSJ null self", started("userid", "isSelfOrOther"))
        b.ivSafe.performClick()
        assertEquals(".activity.mine.RulesActivity", started())
    }

    @Test
    fun messagesTabSwitchesBetweenChatsAndContactsAndOpensAChat() {
        server.reply("linkmanList", """{"code":0,"data":[{"tengxuncode":"im9","nick":"bob"}]}""")
        val b = FragmentTabHostBinding.bind(tab("消息"))
        // The messages tab asks for two lists, type 1 and type 2, each from pageno=1; a set is
        // compared so the order of the two does not matter.
        await { server.sent("linkmanList").size == 2 }
        assertEquals(setOf("pageno=1&type=1", "pageno=1&type=2"), server.sent("linkmanList").toSet())
        b.tv2.performClick()
        assertEquals(1, b.viewPager.currentItem)

        // The chats list is the LinkmanFragment whose "type" argument is 1.
        val chats = home.supportFragmentManager.fragments.filterIsInstance<LinkmanFragment>().first { it.requireArguments().getInt("type") == 1 }
        val lb = FragmentLinkmanBinding.bind(chats.requireView())
        await { lb.recyclerView.adapter!!.itemCount == 1 }
        assertFalse(lb.stateInclude.stateLayout.isShown)
        server.reply("linkmanList", """{"code":0}""") // a page without data is an empty one
        lb.srlView.autoLoadMore()
        // The third request is the load-more; with no data the list keeps its single row.
        await { server.sent("linkmanList").size == 3 && lb.srlView.state == RefreshState.None }
        assertEquals(1, lb.recyclerView.adapter!!.itemCount)
        lb.recyclerView.row(0).performClick()
        assertEquals(".TXKit.chat.ChatActivity im9 bob", started("chatId", "chatName"))

        // A refresh that returns an empty list shows the empty-state layout and ends the refresh.
        server.reply("linkmanList", """{"code":0,"data":[]}""")
        lb.srlView.autoRefresh()
        await { lb.stateInclude.stateLayout.isShown && lb.srlView.state == RefreshState.None }
        assertEquals(listOf(true, RefreshState.None), listOf(lb.stateInclude.stateLayout.isShown, lb.srlView.state))

        val host = screen.tab("消息") // a recreated view keeps its two pages
        host.recreateView()
        assertEquals(2, FragmentTabHostBinding.bind(host.requireView()).viewPager.adapter!!.itemCount)
    }

    @Test
    fun rankTabHasThreePeriodPagesOfItsBoardAndHighlightsTheChosenOne() {
        // One row has value as a string and the other as a number; both are shown as text.
        server.reply("rankList", """{"code":0,"data":[{"nick":"a","value":"90"},{"nick":"b","value":80}]}""")
        val rank = tab("榜单")
        val tabs = rank.findViewById<TabLayout>(R.id.tab_layout)
        val text = { i: Int -> tabs.getTabAt(i)!!.customView as TextView }
        assertEquals(listOf("日榜", "周榜", "月榜"), (0..2).map { text(it).text.toString() })
        tabs.getTabAt(2)!!.select()
        // After tab 2 is selected, only its custom TextView turns #FB5863 and the other two stay
        // white.
        assertEquals(listOf(Color.WHITE, Color.WHITE, Color.parseColor("#FB5863")), (0..2).map { text(it).currentTextColor })

        // Lists the three pages behind a rank view's ViewPager by asking its FragmentPagerAdapter
        // for items 0 to 2.
        val pages = { v: View -> (v.findViewById<ViewPager>(R.id.view_pager).adapter as FragmentPagerAdapter).let { a -> (0..2).map { a.getItem(it) } } }
        assertEquals(List(3) { RankFragment::class.java }, pages(rank).map { it.javaClass })
        // RankDtaeFragment picks its page class by type: "2" gives three RankLoveFragment pages
        // and "4" gives three RankFamilyFragment pages, while the tab's own board gives
        // RankFragment pages.
        for ((type, page) in listOf("2" to RankLoveFragment::class.java, "4" to RankFamilyFragment::class.java)) {
            val other = RankDtaeFragment.newInstance("", type)
            home.supportFragmentManager.beginTransaction().add(android.R.id.content, other).commitNow()
            assertEquals(List(3) { page }, pages(other.requireView()).map { it.javaClass })
        }
        val list = pages(rank)[0].requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Three boards (types 1, 2 and 4) times three tabs make nine rankList requests. The part
        // from "&timeStamp" on is cut off before comparing, so the check does not depend on it.
        await { server.sent("rankList").size == 9 && list.adapter!!.itemCount == 2 }
        assertEquals(listOf("1", "2", "4").flatMap { t -> (1..3).map { "type=$t&tab=$it" } }, server.sent("rankList").map { it.substringBefore("&timeStamp") }.sorted())
        // Each row shows its place counted from 1, then the nick and the value.
        assertEquals(listOf("1 a 90", "2 b 80"), (0..1).map { ItemRankBinding.bind(list.row(it)).run { "${tvPlace.text} ${tvNick.text} ${tvValue.text}" } })

        server.reply("rankList", """{"code":0,"data":[]}""")
        // A separate RankFragment is given an empty reply. Its empty state shows, while the filled
        // first page keeps it hidden.
        val empty = RankFragment.newInstance("3", "1")
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, empty).commitNow()
        awaitAnswered(server.server)
        val shown = { f: Fragment -> FragmentRankBinding.bind(f.requireView()).stateInclude.stateLayout.isShown }
        assertEquals(listOf(false, true), listOf(shown(pages(rank)[0]), shown(empty)))
    }

    @Test
    fun userListPagesAndOpensProfilesAndChats() {
        // The second user has no nick or texcode.
        server.reply("userList", """{"code":0,"data":[{"userid":3,"usernick":"a","texcode":"im3"},{"userid":7}]}""")
        val b = FragmentNearbyPeopleBinding.bind(tab("用户"))
        await { b.recyclerView.adapter!!.itemCount == 2 }
        // layoutHi stays hidden on the 用户 tab; the greeting test checks that it shows on the 招呼
        // tab.
        assertEquals(View.GONE, b.layoutHi.visibility)
        b.recyclerView.row(0).performClick()
        assertEquals(".activity.PersonalDetailsActivityCSSJ 3 other", started("userid", "isSelfOrOther"))
        b.recyclerView.row(1).performClick()
        assertEquals(".activity.PersonalDetailsActivityCSSJ null self", started("userid", "isSelfOrOther"))
        // btn_action opens a chat with the row's texcode as chatId and its usernick as chatName.
        b.recyclerView.row(0).findViewById<View>(R.id.btn_action).performClick()
        assertEquals(".TXKit.chat.ChatActivity im3 a", started("chatId", "chatName"))

        // an empty later page keeps the rows; an error only tells
        server.reply("userList", """{"code":0,"data":[]}""")
        b.srlView.autoLoadMore()
        await { server.sent("userList").size == 2 && b.srlView.state == RefreshState.None }
        // The load-more asks for pageno=2 of type 1. Its empty page keeps both rows and leaves the
        // empty state hidden.
        assertEquals(listOf("pageno=1&type=1", "pageno=2&type=1"), server.sent("userList"))
        assertEquals(listOf(2, false), listOf(b.recyclerView.adapter!!.itemCount, b.layoutState.stateLayout.isShown))
        server.reply("userList", """{"code":1,"msg":"busy"}""")
        b.srlView.autoRefresh()
        await { ShadowToast.getTextOfLatestToast() == "busy" && b.srlView.state == RefreshState.None }
        assertEquals(2, b.recyclerView.adapter!!.itemCount)
        // Only a refresh that returns an empty list clears the rows and shows the empty state.
        server.reply("userList", """{"code":0,"data":[]}""")
        b.srlView.autoRefresh()
        await { b.layoutState.stateLayout.isShown && b.srlView.state == RefreshState.None }
        assertEquals(0, b.recyclerView.adapter!!.itemCount)
    }

    @Test
    fun greetingListOpensTheOneKeyHiEditorAndItsGroups() {
        server.reply("userList", """{"code":0,"data":[]}""")
        val b = FragmentNearbyPeopleBinding.bind(tab("招呼"))
        await { server.sent("userList").isNotEmpty() }
        // The 招呼 tab asks userList for type 4, and only once.
        assertEquals("pageno=1&type=4", server.sent("userList").single())
        assertEquals(View.VISIBLE, b.layoutHi.visibility)
        b.btnOneKeyHi.performClick()
        assertEquals(".activity.onekeyHi.OneKeyHiEditActivity", started())
        server.reply("oneChatGroupsList", """{"code":0,"data":[]}""")
        b.btnHiGroup.performClick()
        // The oneChatGroupsList reply is set before btn_hi_group is clicked; the click must leave
        // a dialog showing.
        assertEquals(true, ShadowDialog.getLatestDialog()?.isShowing)
    }
}
