/*
 * Puts two VideoWallAdapter pages into a ViewPager2 on the short-video screen and checks the
 * online badge and both tap callbacks. Pages are looked up by their position tags 0 and 1. The
 * badge shows only for the bean with onlinestatus 1. The hi area calls onAvatarClick and the video
 * area calls onVideoClick, each with that page's bean.
 */
package com.torteren.secondmoveliveproject.adapter

import android.os.Looper
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.torteren.secondmoveliveproject.activity.VideoListShortActivity
import com.torteren.secondmoveliveproject.bean.VideoWallBean
import com.torteren.secondmoveliveproject.databinding.VideoWallItemBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** The video-wall pages of VideoWallAdapter in a pager on a project screen. */
@RunWith(RobolectricTestRunner::class)
class VideoWallAdapterTest {

    @Test
    fun pagesShowTheOnlineBadgeAndReportHiAndVideoTaps() {
        // Pausing the choreographer stops frame callbacks, so the endless pulse cannot keep the
        // looper busy during idleFor.
        ShadowChoreographer.setPaused(true) // the call buttons pulse without end
        val screen = Robolectric.buildActivity(VideoListShortActivity::class.java).setup().get()
        val ann = VideoWallBean().apply { id = 5; onlinestatus = 1 }
        val bob = VideoWallBean().apply { id = 6 }
        val clicks = ArrayList<String>()
        val adapter = VideoWallAdapter(screen, arrayListOf(ann, bob))
        adapter.setListener(object : VideoWallAdapter.VideoWallItemListener {
            override fun onAvatarClick(bean: VideoWallBean) { clicks.add("hi ${bean.id}") }
            override fun onVideoClick(bean: VideoWallBean) { clicks.add("video ${bean.id}") }
        })
        // With a limit of 1 the pager also builds the page next to the current one, so page 1
        // exists without scrolling.
        val list = ViewPager2(screen).apply { offscreenPageLimit = 1 } // a RecyclerView of full-screen pages
        list.adapter = adapter
        screen.setContentView(list)
        // 100 ms of looper time lets the pager lay out and bind both pages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        val first = VideoWallItemBinding.bind(list.findViewWithTag<View>(0))
        val second = VideoWallItemBinding.bind(list.findViewWithTag<View>(1))
        // isShown also checks the parents, so the badge and all views around it must be visible.
        assertTrue(first.llOnline.isShown)
        assertFalse(second.llOnline.isShown)
        first.llHi.performClick()
        second.llVideo.performClick()
        // The callbacks fire in tap order, each with the bean of the page tapped.
        assertEquals(listOf("hi 5", "video 6"), clicks)
    }
}
