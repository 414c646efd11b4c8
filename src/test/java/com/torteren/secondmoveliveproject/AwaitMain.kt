package com.torteren.secondmoveliveproject

import android.os.Looper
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
