// A small working replacement of the HTTP library "RxEasyHttp" (here under its renamed package),
// written from the callers in this tree and built on OkHttp.
package com.tencent.RxRetrofitHttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.RxRetrofitHttp.request.GetRequest;
import com.tencent.RxRetrofitHttp.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** Entry point: holds the application context, the base URL, the access token and one OkHttpClient. */
public final class EasyHttp {
    private static volatile EasyHttp instance;

    private Context context;
    private volatile String baseUrl;
    private volatile String accessToken;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EasyHttp() {
    }

    public static EasyHttp getInstance() {
        if (instance == null) {
            synchronized (EasyHttp.class) {
                if (instance == null) {
                    instance = new EasyHttp();
                }
            }
        }
        return instance;
    }

    /** Keeps the application context; call once from Application.onCreate. */
    public static void init(Context context) {
        getInstance().context = context.getApplicationContext();
    }

    public static Context getContext() {
        return getInstance().context;
    }

    /** Sets the URL that request paths resolve against; a missing trailing "/" is added. */
    public EasyHttp setBaseUrl(String url) {
        if (url != null && !url.isEmpty() && !url.endsWith("/")) {
            url = url + "/";
        }
        baseUrl = url;
        return this;
    }

    public static String getBaseUrl() {
        return getInstance().baseUrl;
    }

    /** The token sent in the "token" header by requests built with accessToken(true). */
    public EasyHttp setAccessToken(String token) {
        accessToken = token;
        return this;
    }

    public static String getAccessToken() {
        return getInstance().accessToken;
    }

    public static OkHttpClient getOkHttpClient() {
        return getInstance().client;
    }

    public static Handler getMainHandler() {
        return getInstance().mainHandler;
    }

    public static PostRequest post(String path) {
        return new PostRequest(path);
    }

    public static GetRequest get(String path) {
        return new GetRequest(path);
    }
}
