/*
 * Tests the feed tab, whose cards show a price and which pages through the wall with load-more and
 * pull-to-refresh. Page 1 holds Ann (online, 20), page 2 holds Bob (offline, 30) and page 3 holds
 * an empty data array. setUp waits until card 0 holds a VideoView. page() binds the card tagged
 * with its adapter position, and loadMore() triggers a load and waits for it to finish. The tests
 * cover paging and refresh, then chat and video call from a card, and release of the player when
 * the view goes.
 */
package com.torteren.secondmoveliveproject.fragment.video

import android.view.View
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.databinding.VideoWallPriceItemBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import xyz.doikki.videoplayer.player.VideoView

/** The video feed with price cards in the feed tab; page 4 fails on the server. */
@RunWith(RobolectricTestRunner::class)
class VideoListFragmentTest {
    /**
     * "3" maps to "", which gives {"code":0,"data":[]}: an empty page, not an error, unlike pages
     * 4 and up, which are absent.
     */
    private val app = VideoHome { mapOf("1" to user(5, "Ann", 1, "20"), "2" to user(6, "Bob", 0, "30"), "3" to "") }
    private lateinit var fragment: VideoListFragment

    @Before
    fun setUp() {
        app.start()
        fragment = app.openTabHolding(VideoListFragment::class.java)
        app.awaitMain { page(0)?.flVideo?.getChildAt(0) is VideoView }
    }

    @After
    fun tearDown() = app.stop()

    /**
     * Cards are looked up by a view tag equal to their position; bind() wraps the existing card
     * view and returns null when none is laid out.
     */
    private fun page(position: Int) =
        fragment.binding.viewPager.findViewWithTag<View>(position)?.let { VideoWallPriceItemBinding.bind(it) }

    /**
     * Names come from the adapter's list, so they include cards that are not laid out.
     */
    private fun names() = fragment.adapter.getList().map { it.nick }

    private fun loadMore() {
        // Counting requests before the trigger makes the wait below depend on this load's own
        // request, not an earlier one.
        val asked = app.requests.size
        fragment.binding.srView.autoLoadMore()
        // RefreshState.None means the layout has finished loading and is idle again.
        app.awaitMain { app.requests.size > asked && fragment.binding.srView.state == RefreshState.None }
    }

    @Test
    fun feedLoadsMorePagesRefreshesAndSurvivesAFailedPage() {
        val ann = page(0)!!
        assertEquals("Ann", ann.tvName.text.toString())
        // videoPrice "20" is shown with its per-minute suffix.
        assertEquals("20/分钟", ann.tvPrice.text.toString())
        assertTrue(ann.llOnline.isShown)

        loadMore()
        assertEquals(listOf("Ann", "Bob"), names())
        loadMore() // an empty page appends the whole feed again
        assertEquals(listOf("Ann", "Bob", "Ann", "Bob"), names())
        loadMore() // page 4 fails: the list stays
        assertEquals(4, names().size)
        // Three loads asked for pages 2, 3 and 4, so the page counter moved on even past the empty
        // page 3.
        assertTrue(app.requests.contains("/app/videoWall?userid=&pageno=4"))

        fragment.binding.srView.autoRefresh()
        // A refresh asks for page 1 again and replaces the four cards with Ann alone.
        app.awaitMain { names() == listOf("Ann") }
        assertEquals("/app/videoWall?userid=&pageno=1", app.requests.last { it.startsWith("/app/videoWall") })
    }

    @Test
    fun sayHiOpensTheChatAndVideoCallAsksTheServer() {
        val ann = page(0)!!
        ann.llHi.performClick()
        val chat = shadowOf(app.home).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals("u5", chat.getStringExtra("chatId"))
        assertEquals("Ann", chat.getStringExtra("chatName"))

        ann.llVideo.performClick()
        // Waiting for this exact toast, rather than any toast, skips earlier ones.
        app.awaitMain { ShadowToast.getTextOfLatestToast() == "call service unavailable" }
        assertTrue(app.requests.contains("/app/isBlack?tengxuncode=u5&userid=5"))
        val player = ann.flVideo.getChildAt(0) as VideoView
        // The fragment is marked visible before the player is checked.
        fragment.userVisibleHint = true
        assertNotEquals(VideoView.STATE_IDLE, player.currentPlayState)
        fragment.parentFragmentManager.beginTransaction().detach(fragment).commitNow() // a gone view releases its player
        assertEquals(VideoView.STATE_IDLE, player.currentPlayState)
    }
}
