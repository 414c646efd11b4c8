/*
 * Requests temporary storage credentials from the OSS_TOKEN endpoint through EasyHttp and passes
 * them to a TokenCallback. Each outcome path calls the callback once: with the parsed data object
 * when the response has code 0, and with null on a network error, a non-zero code or any parse
 * exception. Callers must therefore null-check the argument.
 */
package com.torteren.secondmoveliveproject.utils.callback;

import com.google.gson.Gson;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;

import org.json.JSONObject;

public class OssTokenFetcher {

    public static void fetchOssToken(TokenCallback callback) {
        EasyHttp.get(BaseNetWorkAllApi.OSS_TOKEN).execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
               callback.token(null);
            }

            @Override
            public void onSuccess(String s) {
                try {


                    JSONObject jsonObject = new JSONObject(s);
                    // A missing or non-integer code throws here and ends in the catch block, which
                    // reports null.
                    int code = jsonObject.getInt("code");

                    System.out.println("-----> " + Thread.currentThread().getName());
                    if (code == 0) {
                        // The body is read twice: org.json checks only the code, then Gson maps
                        // the whole body onto TokenResponse, so a missing data key still reaches
                        // the callback as null.
                        TokenResponse tokenResponse = new Gson().fromJson(s, TokenResponse.class);
                        callback.token(tokenResponse.data);
                    } else {
                        callback.token(null);
                    }
                } catch (Exception e) {

                    e.printStackTrace();

                    callback.token(null);
                }
            }
        });
    }

    public interface TokenCallback {
        void token(TokenResponse.OssCredentials data);
    }
}
