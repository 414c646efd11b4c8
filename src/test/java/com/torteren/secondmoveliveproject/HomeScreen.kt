package com.torteren.secondmoveliveproject

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.torteren.secondmoveliveproject.activity.HomeActivity
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * The home screen against [server], started on first use: its video tab gets an empty wall and its
 * endlessly pulsing buttons a paused clock. Destroyed after the test, so its tabs leave the EventBus.
 */
class HomeScreen(private val server: ServerRule) : ExternalResource() {
    private val started = lazy {
        server.reply("videoWall", """{"code":0,"data":[]}""")
        ShadowChoreographer.setPaused(true)
        Robolectric.buildActivity(HomeActivity::class.java).setup()
    }
    val home: HomeActivity get() = started.value.get()

    /** Shows the tab titled [title] and returns its fragment once resumed. */
    fun tab(title: String): Fragment {
        val tabs = home.findViewById<TabLayout>(R.id.tab_layout)
        val i = (0 until tabs.tabCount).first { tabs.getTabAt(it)!!.text == title }
        home.findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(i, false)
        awaitMain(Duration.ofMillis(20)) { home.supportFragmentManager.findFragmentByTag("f$i")?.isResumed == true }
        return home.supportFragmentManager.findFragmentByTag("f$i")!!
    }

    override fun after() {
        if (started.isInitialized()) started.value.destroy()
    }
}
