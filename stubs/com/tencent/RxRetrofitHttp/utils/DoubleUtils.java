// A small working replacement of the HTTP library "RxEasyHttp" (here under its renamed package),
// written from the callers in this tree and built on OkHttp.
package com.tencent.RxRetrofitHttp.utils;

import android.os.SystemClock;

/** Tells a second click that comes too soon after the one before. */
public final class DoubleUtils {
    /** Clicks closer together than this many milliseconds count as one. */
    public static final long MIN_CLICK_INTERVAL_MS = 500;

    private static boolean clickedBefore;
    private static long lastClickTime;

    private DoubleUtils() {
    }

    /**
     * True when the previous accepted click was less than MIN_CLICK_INTERVAL_MS ago; else records
     * this one. A clock that has started again (now before the last click) counts as no recent click.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (clickedBefore && now >= lastClickTime && now - lastClickTime < MIN_CLICK_INTERVAL_MS) {
            return true;
        }
        clickedBefore = true;
        lastClickTime = now;
        return false;
    }
}
