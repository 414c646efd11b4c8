package com.torteren.secondmoveliveproject

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.tencent.RxRetrofitHttp.EasyHttp
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.upload.image.oss.core.ImageUploader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's server in a test, with one logged-in user (id 7, sex 1): a MockWebServer that EasyHttp
 * and the image uploader (under /oss/) point at. It answers each request by the last segment of its
 * path from [reply] ({"code":0} when none is set, upload credentials for ossToken) and keeps every
 * request as "path?body". At the end it waits until every request sent has been answered.
 */
class ServerRule : ExternalResource() {
    val server = MockWebServer()
    val requests = CopyOnWriteArrayList<String>()
    private val replies = ConcurrentHashMap<String, Pair<Int, String>>()

    fun reply(path: String, body: String, code: Int = 200) {
        replies[path] = code to body
    }

    /** The bodies sent to [path], oldest first. */
    fun sent(path: String) = requests.filter { it.startsWith("$path?") }.map { it.substringAfter('?') }

    override fun before() {
        reply("ossToken", """{"code":0,"data":{"securityToken":"s","accessKeyId":"a","accessKeySecret":"k"}}""")
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!.substringBefore('?').substringAfterLast('/')
                requests.add(path + "?" + request.body.readUtf8())
                val (code, body) = replies[path] ?: (200 to """{"code":0}""")
                return MockResponse().setResponseCode(code).setBody(body)
            }
        }
        server.start()
        EasyHttp.getInstance().setBaseUrl(server.url("/").toString())
        ImageUploader.getInstance().storeUrl = server.url("/oss/").toString()
        UserSession.saveUserInfoJson(RuntimeEnvironment.getApplication(), """{"data":{"id":7,"sex":1}}""")
    }

    override fun after() {
        awaitAnswered(server)
        server.shutdown()
    }
}

/** Destroys the fragment's view and makes it anew, as a pager or the back stack does. */
fun androidx.fragment.app.Fragment.recreateView() = parentFragmentManager.run {
    beginTransaction().detach(this@recreateView).commitNow(); beginTransaction().attach(this@recreateView).commitNow()
}

/** The root of the layout an activity set as its content. */
val Activity.contentRoot: View get() = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
