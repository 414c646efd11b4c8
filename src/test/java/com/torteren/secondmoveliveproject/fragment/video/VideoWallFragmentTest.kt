/*
 * Tests the community tab's wall of profile cards, whose page 1 holds Ann (online, 20) and Bob
 * (offline, 30). The tests check the card text, that a single player moves to whichever card is
 * shown, the taps on profile, chat and call, the throttle on repeated taps, and the guards checked
 * before a call is asked of the server. setUp waits until card 0 holds a VideoView, and page()
 * binds a card by the tag equal to its position.
 */
package com.torteren.secondmoveliveproject.fragment.video

import android.content.Context
import android.media.AudioManager
import android.view.View
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivityCSSJ
import com.torteren.secondmoveliveproject.databinding.MjItemVideoTtShortInfoBinding
import com.torteren.secondmoveliveproject.utils.user.UserSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import xyz.doikki.videoplayer.player.VideoView
import java.time.Duration

/** The video wall with profile cards in the community tab. */
@RunWith(RobolectricTestRunner::class)
class VideoWallFragmentTest {
    /**
     * Both users are joined by a comma into one data array, so a single page gives two cards.
     */
    private val app = VideoHome { mapOf("1" to user(5, "Ann", 1, "20") + "," + user(6, "Bob", 0, "30")) }
    private lateinit var fragment: VideoWallFragment

    @Before
    fun setUp() {
        app.start()
        fragment = app.openTabHolding(VideoWallFragment::class.java)
        app.awaitMain { page(0)?.flVideo?.getChildAt(0) is VideoView }
    }

    @After
    fun tearDown() = app.stop()

    private fun page(position: Int) =
        fragment.binding.viewPager.findViewWithTag<View>(position)?.let { MjItemVideoTtShortInfoBinding.bind(it) }

    @Test
    fun wallShowsProfileCardsAndPlaysOnlyTheVisiblePage() {
        assertTrue(app.requests.contains("/app/videoWall?userid=&pageno=1"))
        val ann = page(0)!!
        assertEquals("Ann", ann.tvName.text.toString())
        assertEquals("20/分钟", ann.tvPrice.text.toString())
        // The user JSON has no age and no signature, so the age stays empty and the signature
        // shows its placeholder text.
        assertEquals("", ann.tvAge.text.toString())
        assertEquals("没有签名~", ann.tvSignature.text.toString())
        assertTrue(ann.llOnline.isShown)

        val player = ann.flVideo.getChildAt(0)
        // A negative drag of 0.6 of the pager's height moves the content up, to card 1.
        fragment.binding.viewPager.apply { beginFakeDrag(); fakeDragBy(-height * 0.6f); endFakeDrag() } // swipe up
        // The same VideoView instance is expected on card 1, and card 0 is left empty.
        app.awaitMain { page(1)?.flVideo?.getChildAt(0) === player } // the one player moves to the shown page
        assertEquals(0, ann.flVideo.childCount)

        // The profile opened is Bob's (id 6), opened as another user's.
        page(1)!!.vInfoBg.performClick()
        val profile = shadowOf(app.home).nextStartedActivity
        assertEquals(PersonalDetailsActivityCSSJ::class.java.name, profile.component!!.className)
        assertEquals("6", profile.getStringExtra("userid"))
        assertEquals("other", profile.getStringExtra("isSelfOrOther"))
        // The moved player is still out of IDLE after the swipe and the tap.
        assertNotEquals(VideoView.STATE_IDLE, (player as VideoView).currentPlayState)
        fragment.parentFragmentManager.beginTransaction().detach(fragment).commitNow() // a gone view releases its player
        assertEquals(VideoView.STATE_IDLE, player.currentPlayState)
    }

    @Test
    fun sayHiOpensTheChatAndAFastSecondTapIsIgnored() {
        page(0)!!.llHi.performClick()
        val chat = shadowOf(app.home).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals("u5", chat.getStringExtra("chatId"))

        // VideoHome sets ClickUtils' last click time to 0, so the first tap passes; 100 ms later
        // the second tap falls inside the throttle and starts nothing.
        ShadowSystemClock.advanceBy(Duration.ofMillis(100))
        page(0)!!.llHi.performClick()
        assertNull(shadowOf(app.home).nextStartedActivity)
    }

    @Test
    fun videoCallIsGuardedThenAskedOfTheServer() {
        // Sex 2 matches the wall users, so the call is refused before anything else is checked.
        UserSession.saveUserInfoJson(app.home, """{"data":{"id":1,"sex":2}}""")
        page(0)!!.llVideo.performClick()
        assertEquals("同性之间,禁止交流", ShadowToast.getTextOfLatestToast())

        // Sex 1 is restored so that only the in-call guard can stop the next tap.
        UserSession.saveUserInfoJson(app.home, """{"data":{"id":1,"sex":1}}""")
        (app.home.getSystemService(Context.AUDIO_SERVICE) as AudioManager).mode = AudioManager.MODE_IN_CALL
        page(0)!!.llVideo.performClick()
        assertEquals("正在通话中，请稍后再试", ShadowToast.getTextOfLatestToast())

        (app.home.getSystemService(Context.AUDIO_SERVICE) as AudioManager).mode = AudioManager.MODE_NORMAL
        // In normal audio mode, with a user of the other sex, the tap goes through to the isBlack
        // request.
        page(0)!!.llVideo.performClick()
        app.awaitMain { ShadowToast.getTextOfLatestToast() == "call service unavailable" }
        assertTrue(app.requests.contains("/app/isBlack?tengxuncode=u5&userid=5"))
    }
}
