package com.torteren.secondmoveliveproject.fragment.video

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import com.tencent.RxRetrofitHttp.EasyHttp
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.activity.HomeActivity
import com.torteren.secondmoveliveproject.awaitAnswered
import com.torteren.secondmoveliveproject.utils.ClickUtils
import com.torteren.secondmoveliveproject.utils.user.UserSession
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The home screen of a logged-in user of sex 1 against a MockWebServer. The video wall answers
 * [wall] by page number (HTTP 500 for other pages); the videos themselves are missing (404), so
 * pages play from the network; everything else gets an empty success.
 */
class VideoHome(private val wall: VideoHome.() -> Map<String, String>) {
    val server = MockWebServer()
    val requests = CopyOnWriteArrayList<String>()
    lateinit var home: HomeActivity
    private var pages = mapOf<String, String>()

    fun start(): VideoHome {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val body = request.body.readUtf8()
                requests.add(request.path + "?" + body)
                val page = pages[body.substringAfter("pageno=", "")]
                return when {
                    request.path!!.endsWith(".mp4") -> MockResponse().setResponseCode(404)
                    request.path != "/app/videoWall" -> MockResponse().setBody("""{"code":0,"data":[]}""")
                    page == null -> MockResponse().setResponseCode(500)
                    else -> MockResponse().setBody("""{"code":0,"data":[$page]}""")
                }
            }
        }
        server.start()
        pages = wall()
        EasyHttp.getInstance().setBaseUrl(server.url("/").toString())
        // never prepares: nothing plays under Robolectric, the player only gets its url
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), MediaInfo(1000, -1))
        ShadowChoreographer.setPaused(true) // the call buttons pulse without end
        ClickUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        UserSession.saveUserInfoJson(RuntimeEnvironment.getApplication(), """{"data":{"id":1,"sex":1}}""")
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        return this
    }

    /** Shuts the server down once every request sent has been answered. */
    fun stop() {
        awaitAnswered(server)
        server.shutdown()
    }

    val video get() = server.url("/v.mp4").toString()

    /** A wall user of sex 2. */
    fun user(id: Int, nick: String, online: Int, price: String) =
        """{"id":$id,"usercode":"u$id","nick":"$nick","sex":2,"onlinestatus":$online,"videoPrice":"$price","video":"$video"}"""

    /** Goes through the home tabs until one holds a resumed fragment of type T, and returns it. */
    fun <T : Fragment> openTabHolding(type: Class<T>): T {
        val pager = home.findViewById<ViewPager2>(R.id.view_pager)
        for (tab in 0 until pager.adapter!!.itemCount) {
            pager.setCurrentItem(tab, false)
            awaitMain { find(home.supportFragmentManager, type)?.isResumed == true }
            find(home.supportFragmentManager, type)?.let { return it }
        }
        throw AssertionError("no home tab holds a " + type.simpleName)
    }

    private fun <T : Fragment> find(fm: FragmentManager, type: Class<T>): T? = fm.fragments.firstNotNullOfOrNull {
        if (type.isInstance(it) && it.isResumed) type.cast(it) else find(it.childFragmentManager, type)
    }

    fun awaitMain(done: () -> Boolean) = com.torteren.secondmoveliveproject.awaitMain(Duration.ofMillis(20), done)
}
