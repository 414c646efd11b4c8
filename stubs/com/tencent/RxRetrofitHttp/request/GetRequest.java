// A small working replacement of the HTTP library "RxEasyHttp" (here under its renamed package),
// written from the callers in this tree and built on OkHttp.
package com.tencent.RxRetrofitHttp.request;

import com.tencent.RxRetrofitHttp.model.HttpParams;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/** GET: the parameters go into the query string. */
public class GetRequest extends BaseRequest {
    public GetRequest(String path) {
        super(path);
    }

    @Override
    protected Request.Builder build(HttpUrl url, HttpParams finalParams) {
        HttpUrl.Builder withQuery = url.newBuilder();
        for (Map.Entry<String, String> e : finalParams.urlParams().entrySet()) {
            withQuery.addQueryParameter(e.getKey(), e.getValue());
        }
        return new Request.Builder().url(withQuery.build()).get();
    }
}
