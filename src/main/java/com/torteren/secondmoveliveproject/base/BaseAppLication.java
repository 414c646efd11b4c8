/*
 * Runs its setup once, at process start. It stores itself as the static instance, configures the
 * HTTP client, the uploader and toasts, then watches activity lifecycles so that getTopActivity
 * returns the last resumed activity that is still alive. The static getters rely on onCreate
 * having run first.
 */
package com.torteren.secondmoveliveproject.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity;
import com.upload.image.oss.core.ImageUploader;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: sets up the HTTP client against the server in R.string.base_url and the
 * uploader against the store in R.string.oss_url, registers the group chat screen and keeps
 * track of the activity in front.
 */
public class BaseAppLication extends Application {

    private static BaseAppLication instance;
    private static Activity topActivity;

    public static List<String> titleList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // getAppContext dereferences instance, so it throws a NullPointerException if called
        // before this line runs.
        instance = this;
        EasyHttp.init(this);
        EasyHttp.getInstance().setBaseUrl(getString(R.string.base_url));
        ImageUploader.getInstance().setStoreUrl(getString(R.string.oss_url));
        ToastUtil.init(this);
        // the chat kit's group chat is this app's chat screen in its group mode
        TUICore.registerActivity(this, "GroupChatActivity", ChatActivity.class);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Each resume overwrites the top, so with A resumed and then B, the top is B;
                // pausing or stopping B does not clear it.
                topActivity = activity;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The top is cleared only when the destroyed activity is the current top, so
                // destroying an older activity lower in the stack leaves it as it was, and a
                // destroyed top is not kept in this field.
                if (topActivity == activity) {
                    topActivity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static BaseAppLication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Activity getTopActivity() {
        // Null before the first resume and after the top is destroyed, until another activity
        // resumes; callers must check.
        return topActivity;
    }
}
