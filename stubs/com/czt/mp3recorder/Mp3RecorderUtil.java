// Stand-in for the mp3recorder (microphone) library's setup call: init only stores the context.
package com.czt.mp3recorder;

import android.content.Context;

public class Mp3RecorderUtil {
    private static Context sContext;
    private static boolean sIsDebug;

    public static void init(Context context, boolean isDebug) {
        sContext = context;
        sIsDebug = isDebug;
    }
}
