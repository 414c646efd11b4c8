// A small working replacement of the chat UI kit's ToastUtil (package as the callers import it),
// written from the callers in this tree over Android's Toast.
package com.tencent.qcloudnew.tim.uikit.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/** Shows a toast from any thread. The app hands over its context once with init(Context). */
public final class ToastUtil {
    private static final String TAG = "ToastUtil";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile Context appContext;

    private ToastUtil() {
    }

    /** Call once from Application.onCreate. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void toastShortMessage(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void toastLongMessage(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    private static void show(final String message, final int duration) {
        final Context context = appContext;
        if (context == null) {
            Log.w(TAG, "ToastUtil.init(Context) was not called; not shown: " + message);
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, duration).show();
        } else {
            MAIN.post(() -> Toast.makeText(context, message, duration).show());
        }
    }
}
