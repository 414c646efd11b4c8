// A small working replacement of the HTTP library "RxEasyHttp" (here under its renamed package),
// written from the callers in this tree and built on OkHttp.
package com.tencent.RxRetrofitHttp.api;

public final class BaseConstants {
    /** Authority of the app's FileProvider. */
    public static final String APP_FileProvider = "com.torteren.secondmoveliveproject.fileprovider";

    private BaseConstants() {
    }
}
