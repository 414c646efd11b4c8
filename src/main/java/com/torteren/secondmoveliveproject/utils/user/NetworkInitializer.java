package com.torteren.secondmoveliveproject.utils.user;

import com.tencent.RxRetrofitHttp.EasyHttp;

/**
 * Puts the stored login token on the HTTP client, for requests that ask for it.
 */
public class NetworkInitializer {

    public static void initNetwork() {
        EasyHttp.getInstance().setAccessToken(UserSession.getUserToken());
    }
}
