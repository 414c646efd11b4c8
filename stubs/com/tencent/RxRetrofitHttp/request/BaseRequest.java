// A small working replacement of the HTTP library "RxEasyHttp" (here under its renamed package),
// written from the callers in this tree and built on OkHttp.
package com.tencent.RxRetrofitHttp.request;

import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.callback.CallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.rxjava3.disposables.Disposable;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** One request: a path under the base URL, its parameters and two options. */
public abstract class BaseRequest {
    protected final String path;
    protected final HttpParams params = new HttpParams();
    private boolean sendToken;
    private boolean sendTimeStamp;

    protected BaseRequest(String path) {
        this.path = path;
    }

    public BaseRequest params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public BaseRequest params(HttpParams httpParams) {
        params.put(httpParams);
        return this;
    }

    /** When true the request carries the header "token" with EasyHttp's access token. */
    public BaseRequest accessToken(boolean accessToken) {
        sendToken = accessToken;
        return this;
    }

    /** When true the request carries the parameter "timeStamp" with the current time in ms. */
    public BaseRequest timeStamp(boolean timeStamp) {
        sendTimeStamp = timeStamp;
        return this;
    }

    /** Builds the OkHttp request for the resolved URL and the final parameters. */
    protected abstract Request.Builder build(HttpUrl url, HttpParams finalParams);

    /**
     * Sends the request on OkHttp's dispatcher. The body text goes to onSuccess, an HTTP error or a
     * failure to onError, both on the main thread. Disposing cancels the call and drops the result.
     */
    @SuppressWarnings("unchecked")
    public <T> Disposable execute(final CallBack<T> callback) {
        final CallDisposable disposable = new CallDisposable();
        HttpUrl url = resolve();
        if (url == null) {
            deliverError(disposable, callback,
                    new ApiException(ApiException.CODE_BAD_URL, "cannot resolve url: " + path));
            return disposable;
        }
        HttpParams finalParams = new HttpParams();
        finalParams.put(params);
        if (sendTimeStamp) {
            finalParams.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        }
        Request.Builder builder = build(url, finalParams);
        String token = EasyHttp.getAccessToken();
        if (sendToken && token != null) {
            builder.header("token", token);
        }
        Call call = EasyHttp.getOkHttpClient().newCall(builder.build());
        disposable.call = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliverError(disposable, callback, new ApiException(ApiException.CODE_IO, e.getMessage(), e));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (Response r = response) {
                    ResponseBody body = r.body();
                    String text = body == null ? "" : body.string();
                    if (!r.isSuccessful()) {
                        deliverError(disposable, callback, new ApiException(r.code(),
                                "HTTP " + r.code() + " " + r.message()));
                        return;
                    }
                    final T result = (T) text;
                    EasyHttp.getMainHandler().post(() -> {
                        if (!disposable.isDisposed()) {
                            callback.onSuccess(result);
                        }
                    });
                } catch (IOException e) {
                    deliverError(disposable, callback, new ApiException(ApiException.CODE_IO, e.getMessage(), e));
                }
            }
        });
        return disposable;
    }

    private HttpUrl resolve() {
        HttpUrl absolute = HttpUrl.parse(path);
        if (absolute != null) {
            return absolute;
        }
        String base = EasyHttp.getBaseUrl();
        HttpUrl baseUrl = base == null ? null : HttpUrl.parse(base);
        return baseUrl == null ? null : baseUrl.resolve(path);
    }

    private static void deliverError(final CallDisposable disposable, final CallBack<?> callback,
                                     final ApiException e) {
        EasyHttp.getMainHandler().post(() -> {
            if (!disposable.isDisposed()) {
                callback.onError(e);
            }
        });
    }

    private static final class CallDisposable implements Disposable {
        private final AtomicBoolean disposed = new AtomicBoolean();
        volatile Call call;

        @Override
        public void dispose() {
            if (disposed.compareAndSet(false, true)) {
                Call c = call;
                if (c != null) {
                    c.cancel();
                }
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed.get();
        }
    }
}
