// A small working replacement of the HTTP library "RxEasyHttp" (here under its renamed package),
// written from the callers in this tree and built on OkHttp.
package com.tencent.RxRetrofitHttp.request;

import com.tencent.RxRetrofitHttp.body.ProgressRequestBody;
import com.tencent.RxRetrofitHttp.model.HttpParams;

import java.net.URLConnection;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;

/** POST: form-encoded parameters, or a multipart body when the parameters hold files. */
public class PostRequest extends BaseRequest {
    public PostRequest(String path) {
        super(path);
    }

    @Override
    protected Request.Builder build(HttpUrl url, HttpParams finalParams) {
        if (finalParams.fileParams().isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : finalParams.urlParams().entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            return new Request.Builder().url(url).post(form.build());
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : finalParams.urlParams().entrySet()) {
            multipart.addFormDataPart(e.getKey(), e.getValue());
        }
        for (HttpParams.FileParam f : finalParams.fileParams()) {
            String type = URLConnection.guessContentTypeFromName(f.fileName);
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            multipart.addFormDataPart(f.key, f.fileName,
                    new ProgressRequestBody(f.file, mediaType, f.callback));
        }
        return new Request.Builder().url(url).post(multipart.build());
    }
}
