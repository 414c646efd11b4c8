/*
 * Tests the home tab that plays one wall video at a time, against VideoHome's mock server. Its
 * wall holds a single page with one online user of sex 2 (id 5, usercode u5), and any other page
 * number gets HTTP 500. setUp starts the server and the home activity, finds the tab holding
 * SingleVideoFragment and waits until the video container has a child, so every test starts with
 * the wall loaded. tearDown shuts the server down only after each request has been answered. The
 * tests cover autoplay and release of the player, the tap into short videos, chat and call, and
 * the guards that block them.
 */
package com.torteren.secondmoveliveproject.fragment.video

import android.content.Context
import android.media.AudioManager
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.activity.VideoListShortActivity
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
import org.robolectric.shadows.ShadowToast
import xyz.doikki.videoplayer.player.VideoView

/** The video tab of the home screen. */
@RunWith(RobolectricTestRunner::class)
class SingleVideoFragmentTest {
    /**
     * Only page "1" exists, so a later page request would get a 500; online status 1 is what makes
     * the online badge show.
     */
    private val app = VideoHome { mapOf("1" to user(5, "Ann", 1, "20")) }
    private lateinit var fragment: SingleVideoFragment

    @Before
    fun setUp() {
        app.start()
        fragment = app.openTabHolding(SingleVideoFragment::class.java)
        // The wall arrives asynchronously from the server, so the tests would race the first
        // request without this wait.
        app.awaitMain { fragment.binding.videoContainer.childCount > 0 }
    }

    @After
    fun tearDown() = app.stop()

    @Test
    fun autoplaysTheFirstWallVideoWithItsOnlineBadge() {
        // VideoHome records each request as path + "?" + form body, so this checks that the first
        // page was asked for with an empty userid.
        assertTrue(app.requests.contains("/app/videoWall?userid=&pageno=1"))
        assertTrue(fragment.binding.onlineLayout.isShown)
        val player = fragment.binding.videoContainer.getChildAt(0) as VideoView
        // The media never prepares under Robolectric, so leaving IDLE shows that the fragment
        // started the player by itself.
        assertNotEquals(VideoView.STATE_IDLE, player.currentPlayState)
        fragment.parentFragmentManager.beginTransaction().detach(fragment).commitNow() // a gone view releases its player
        assertEquals(VideoView.STATE_IDLE, player.currentPlayState)
    }

    @Test
    fun videoTapOpensThatUsersShortVideos() {
        fragment.binding.videoContainer.performClick()
        val next = shadowOf(app.home).nextStartedActivity
        assertEquals(VideoListShortActivity::class.java.name, next.component!!.className)
        // The extra carries the wall user's numeric id as a string.
        assertEquals("5", next.getStringExtra("user_id"))
    }

    @Test
    fun chatOpensTheChatAndCallAsksTheServerThenTheCallKit() {
        fragment.binding.chatButton.performClick()
        val chat = shadowOf(app.home).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        // chatId comes from the usercode ("u" + id) and chatName from the nick.
        assertEquals("u5", chat.getStringExtra("chatId"))
        assertEquals("Ann", chat.getStringExtra("chatName"))

        fragment.binding.llVideo.performClick()
        // The call answer comes back only after the server replies, so wait for any toast before
        // checking it.
        app.awaitMain { ShadowToast.getTextOfLatestToast() != null }
        // The body carries the other user's usercode and id, here u5 and 5.
        assertTrue(app.requests.contains("/app/isBlack?tengxuncode=u5&userid=5"))
        assertEquals("call service unavailable", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun sameSexOrAnOngoingCallBlocksChatAndCall() {
        (app.home.getSystemService(Context.AUDIO_SERVICE) as AudioManager).mode = AudioManager.MODE_IN_CALL
        // With the audio mode set to in-call, the tap shows the in-call message at once, with no
        // server round trip.
        fragment.binding.llVideo.performClick()
        assertEquals("正在通话中，请稍后再试", ShadowToast.getTextOfLatestToast())

        // Saving sex 2 makes the session user the same sex as the wall user, which blocks the
        // chat.
        UserSession.saveUserInfoJson(app.home, """{"data":{"id":1,"sex":2}}""")
        fragment.binding.chatButton.performClick()
        assertEquals("同性之间,禁止交流", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app.home).nextStartedActivity)
        // Neither blocked tap reached the server: the in-call guard and the same-sex guard both
        // stop before the isBlack request.
        assertTrue(app.requests.none { it.startsWith("/app/isBlack") })
    }
}
