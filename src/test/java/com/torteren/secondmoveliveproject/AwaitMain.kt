package com.torteren.secondmoveliveproject

import android.os.Looper
import com.tencent.RxRetrofitHttp.EasyHttp
import okhttp3.mockwebserver.MockWebServer
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper, [step] of clock at a time, until [done] holds: EasyHttp delivers the
 * MockWebServer's replies there. Gives up after a few seconds.
 */
fun awaitMain(step: Duration = Duration.ZERO, done: () -> Boolean) {
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idleFor(step)
        if (done()) return
        Thread.sleep(10)
    }
}

/**
 * Runs the main looper, with its clock, until every request sent through EasyHttp's client to
 * [server] has been answered and its callback has run, so that none is left open when a test ends:
 * until no call is queued or running at two checks a step apart with no new request in between.
 */
fun awaitAnswered(server: MockWebServer) {
    val calls = EasyHttp.getOkHttpClient().dispatcher
    var last = -1
    awaitMain(Duration.ofMillis(50)) {
        val count = if (calls.queuedCallsCount() + calls.runningCallsCount() == 0) server.requestCount else -1
        (count >= 0 && count == last).also { last = count }
    }
}
