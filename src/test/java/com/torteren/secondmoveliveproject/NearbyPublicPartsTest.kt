/*
 * Exercises pieces that need no screen of their own: the auto-match dialog, the title tab adapter
 * and the user-list adapter. Each piece runs inside a bare RulesActivity, and a ServerRule answers
 * the network calls. Dialog tests build a match message, show it, and read the dialog's views
 * through a binding. They drive buttons and wait on the main looper until the server's reply has
 * arrived. Adapter tests put the adapter in a RecyclerView set as the activity's content, lay it
 * out, and check or click the bound rows.
 */
package com.torteren.secondmoveliveproject

import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.by.im.message.ImAutoMatchMessage
import com.torteren.secondmoveliveproject.activity.mine.RulesActivity
import com.torteren.secondmoveliveproject.adapter.TitleTabAdapter
import com.torteren.secondmoveliveproject.adapter.nearby.NearbyPeopleAdapter as UserListAdapter
import com.torteren.secondmoveliveproject.base.BaseAppLication
import com.torteren.secondmoveliveproject.bean.NearbyPeopleBean.DataBean
import com.torteren.secondmoveliveproject.databinding.AutoMatchDialogBinding
import com.torteren.secondmoveliveproject.databinding.ItemNearbyPeopleBinding
import com.torteren.secondmoveliveproject.databinding.ItemWorldClassBinding
import com.torteren.secondmoveliveproject.dialog.AutoMatchDialog
import com.torteren.secondmoveliveproject.navigation.AppNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Unhosted parts on a project screen: the match dialog, title tabs, user-list rows. */
@RunWith(RobolectricTestRunner::class)
class NearbyPublicPartsTest {
    /**
     * Every request goes to the mock server, and each test sets the replies it needs before it
     * clicks.
     */
    @get:Rule val server = ServerRule()
    private lateinit var act: RulesActivity

    @Before
    fun setUp() {
        // Gives every data source a 1000 ms duration and no preparation delay, so the ringtone and
        // video players the dialog creates can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        // The activity only hosts the parts under test, giving them a context and a window.
        act = Robolectric.buildActivity(RulesActivity::class.java).setup().get()
    }

    private fun open(): Pair<AutoMatchDialog, AutoMatchDialogBinding> {
        val d = AutoMatchDialog(act)
        d.dialog.show()
        // The dialog sets its own layout, so the binding is taken from the first child of the
        // dialog window's content frame.
        return d to AutoMatchDialogBinding.bind(d.dialog.window!!.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }

    /**
     * Defaults are online status 1 and type 1; chatID is "im" plus the name, which the chat and
     * call tests look for later.
     */
    private fun match(name: String, video: String? = null, online: Int = 1, type: Int = 1) = ImAutoMatchMessage().apply {
        chatID = "im$name"; this.name = name; age = 22; videoPrice = "30"; onlinestatus = online; this.video = video; this.type = type
    }

    /**
     * The ringtone player is a private field, so reflection is the only way to check whether it is
     * playing.
     */
    private val AutoMatchDialog.ringtone
        get() = AutoMatchDialog::class.java.getDeclaredField("ringtonePlayer").apply { isAccessible = true }.get(this) as MediaPlayer

    @Test
    fun showsMatchesWithRingtoneOrVideoAndClosesAfter20s() {
        val (d, b) = open()
        d.showMatch(match("amy"))
        // The price is shown per minute, so the price "30" becomes "30/分钟".
        assertEquals(listOf("amy", "22", "30/分钟"), listOf(b.tvName, b.tvAge, b.tvPrice).map { it.text.toString() })
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(b.viewOnlineStatus.visibility, b.mTextureIew.visibility))
        assertEquals(true, d.ringtone.isPlaying)

        // With a video the texture view is shown and the ringtone stops; a later match without a
        // video starts the ringtone again.
        d.showMatch(match("bea", video = "v.mp4"))
        assertEquals(listOf(View.VISIBLE, false), listOf(b.mTextureIew.visibility, d.ringtone.isPlaying))
        d.showMatch(match("cat", online = 2))
        assertEquals(listOf(View.GONE, true), listOf(b.viewOnlineStatus.visibility, d.ringtone.isPlaying))

        // Advancing the looper clock by 20 seconds runs the dialog's delayed close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        assertFalse(d.dialog.isShowing)
    }

    @Test
    fun nextMatchReplacesTheShownOneAndChatOpensIt() {
        val (d, b) = open()
        d.showMatch(match("amy"))
        server.reply("autoMatch", """{"code":0,"data":{"chatID":"im2","name":"dan","age":30,"videoPrice":"10","onlinestatus":0}}""")
        b.btnNextMatch.performClick()
        // The next-match button stays disabled until the request is answered, which blocks a
        // second request from being sent.
        assertFalse(b.btnNextMatch.isEnabled)
        awaitMain { b.tvName.text == "dan" }

        server.reply("autoMatch", """{"code":1,"msg":"暂无匹配"}""")
        b.btnNextMatch.performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "暂无匹配" }
        // A reply with code 1 only shows its msg as a toast: the button is enabled again and "dan"
        // stays on screen.
        assertEquals(listOf(true, "dan"), listOf(b.btnNextMatch.isEnabled, b.tvName.text.toString()))

        b.btnChat.performClick()
        val chat = shadowOf(act).nextStartedActivity
        // Chat opens the chat screen for the match shown last (im2, dan) and closes the dialog.
        assertEquals(listOf(".TXKit.chat.ChatActivity", "im2", "dan", false),
            listOf(chat.component!!.shortClassName, chat.getStringExtra("chatId"), chat.getStringExtra("chatName"), d.dialog.isShowing))
    }

    @Test
    fun callAsksForRechargeOnlyWhenThePriceIsNotCovered() {
        // (match type, free time) to whether the recharge prompt shows: price 30, 20 diamonds
        for ((case, recharge) in listOf(1 to 0 to true, 1 to 1 to false, 2 to 1 to true)) {
            val (d, b) = open()
            d.showMatch(match("eve", type = case.first))
            server.reply("isBlack", """{"code":0,"data":{"diamonds":20,"videoPrice":"30","voicePrice":"30","freetime":${case.second},"otherId":"8"}}""")
            // Keeping the previous alert dialog means a dialog only counts as the prompt if this
            // click created it.
            val before = ShadowAlertDialog.getLatestAlertDialog()
            b.btnAltCall.performClick()
            awaitMain { !d.dialog.isShowing }
            val prompt = ShadowAlertDialog.getLatestAlertDialog().let { it != null && it !== before && it.isShowing }
            // Each case must also send the callee's chat id, and it must leave the navigator
            // holding that id, the call flag and the otherId from the reply.
            assertEquals("$case", listOf(false, recharge, "tengxuncode=imeve", "imeve", true, "8"),
                listOf(d.dialog.isShowing, prompt, server.sent("isBlack").last(), AppNavigator.txCode, AppNavigator.isAltCall, AppNavigator.sendUserId))
        }
    }

    /**
     * The returned function measures and lays out again on every call, so a row is bound before
     * its view holder is looked up; the 1000 by 2000 size is large enough for both rows here.
     */
    private fun rows(adapter: RecyclerView.Adapter<*>): (Int) -> View {
        val rv = RecyclerView(act).apply { layoutManager = LinearLayoutManager(act); this.adapter = adapter }
        act.setContentView(rv)
        return { i -> rv.measure(0, 0); rv.layout(0, 0, 1000, 2000); rv.findViewHolderForAdapterPosition(i)!!.itemView }
    }

    @Test
    fun titleTabsFollowTheSharedTitlesAndMarkTheChosenOne() {
        // The title list is shared static state, so it is filled here and cleared again at the end
        // to keep other tests unaffected.
        BaseAppLication.titleList.apply { clear(); addAll(listOf("推荐", "同城")) }
        val adapter = TitleTabAdapter(act)
        var chosen = ""
        adapter.setListener(object : TitleTabAdapter.OnTabSelectedListener {
            override fun onTabSelected(value: String, position: Int) { chosen = "$value$position" }
        })
        val row = rows(adapter)
        ItemWorldClassBinding.bind(row(1)).tvTitle.performClick()
        assertEquals("同城1", chosen)
        // Only the tab chosen last shows its background; the other keeps its background INVISIBLE
        // rather than GONE.
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE), (0..1).map { ItemWorldClassBinding.bind(row(it)).ivBg.visibility })
        BaseAppLication.titleList.clear()
    }

    @Test
    fun userRowsShowTheControlsOfTheirListTypeAndReportTaps() {
        val people = arrayListOf(DataBean().apply { usernick = "a"; onlinestatus = 1 }, DataBean().apply { usernick = "b"; address = "北京"; onlinestatus = 2 })
        // The map pairs each list type with the expected visibility of the action button and the
        // status text; type 4 hides both and type 5 shows both.
        for ((type, shown) in mapOf(1 to listOf(View.VISIBLE, View.GONE), 4 to listOf(View.GONE, View.GONE), 5 to listOf(View.VISIBLE, View.VISIBLE))) {
            val b = ItemNearbyPeopleBinding.bind(rows(UserListAdapter(type, people))(0))
            assertEquals("$type", shown, listOf(b.btnAction.visibility, b.tvStatus.visibility))
        }
        val adapter = UserListAdapter(1, people)
        val taps = mutableListOf<String>()
        adapter.setOnItemActionListener(object : UserListAdapter.OnItemActionListener {
            override fun onItemClick(data: DataBean) { taps += "row ${data.usernick}" }
            override fun onActionClick(data: DataBean) { taps += "chat ${data.usernick}" }
        })
        val (a, b) = rows(adapter).let { row -> (0..1).map { ItemNearbyPeopleBinding.bind(row(it)) } }
        // A missing address shows "暂无". Online status 1 shows the online icon, and status 2 hides
        // it.
        assertEquals(listOf("暂无 ${View.VISIBLE}", "北京 ${View.GONE}"), listOf(a, b).map { "${it.tvAddress.text} ${it.ivOnline.visibility}" })
        b.root.performClick()
        a.btnAction.performClick()
        // A row tap and an action-button tap reach different callbacks, each called with the row's
        // own data.
        assertEquals(listOf("row b", "chat a"), taps)
    }
}
