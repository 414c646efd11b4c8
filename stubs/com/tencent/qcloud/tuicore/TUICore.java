// Stand-in for the Tencent chat UI kit's TUICore router (the kit is not available here).
// Only activities the app registers by name can be started; other names are ignored.
package com.tencent.qcloud.tuicore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class TUICore {
    private static final Map<String, Class<? extends Activity>> ACTIVITIES = new HashMap<>();
    private static Context appContext;

    public static void registerActivity(Context context, String activityName, Class<? extends Activity> activityClass) {
        appContext = context.getApplicationContext();
        ACTIVITIES.put(activityName, activityClass);
    }

    public static void startActivity(String activityName, Bundle param) {
        Class<? extends Activity> activityClass = ACTIVITIES.get(activityName);
        if (activityClass == null || appContext == null) {
            return;
        }
        Intent intent = new Intent(appContext, activityClass);
        if (param != null) {
            intent.putExtras(param);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }
}
