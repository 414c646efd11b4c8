// A small working replacement of the HTTP library "RxEasyHttp" (here under its renamed package),
// written from the callers in this tree and built on OkHttp.
package com.tencent.RxRetrofitHttp.body;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/** A file request body that reports the bytes written so far to a ProgressResponseCallBack. */
public class ProgressRequestBody extends RequestBody {
    private final File file;
    private final MediaType mediaType;
    private final ProgressResponseCallBack callback;

    public ProgressRequestBody(File file, MediaType mediaType, ProgressResponseCallBack callback) {
        this.file = file;
        this.mediaType = mediaType;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = contentLength();
        long written = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                sink.write(buffer, 0, n);
                written += n;
                if (callback != null) {
                    callback.onResponseProgress(written, total, written == total);
                }
            }
        }
        if (callback != null && total == 0) {
            callback.onResponseProgress(0, 0, true);
        }
    }
}
