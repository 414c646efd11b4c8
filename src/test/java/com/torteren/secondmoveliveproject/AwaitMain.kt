package com.torteren.secondmoveliveproject

import android.os.Looper
import com.tencent.RxRetrofitHttp.EasyHttp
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
 * Runs the main looper until every request sent through EasyHttp's client has been answered and
 * its callback has run, so that none is left open when a test ends.
 */
fun awaitAnswered() {
    val calls = EasyHttp.getOkHttpClient().dispatcher
    awaitMain { calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle }
}
