// A small working replacement of the HTTP library "RxEasyHttp" (here under its renamed package),
// written from the callers in this tree and built on OkHttp.
package com.tencent.RxRetrofitHttp.model;

import com.tencent.RxRetrofitHttp.body.ProgressResponseCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Request parameters: text values in insertion order, and files to upload. A null value is sent as "". */
public class HttpParams {
    private final LinkedHashMap<String, String> urlParams = new LinkedHashMap<>();
    private final List<FileParam> fileParams = new ArrayList<>();

    public void put(String key, String value) {
        urlParams.put(key, value == null ? "" : value);
    }

    public void put(String key, File file, String fileName, ProgressResponseCallBack callback) {
        fileParams.add(new FileParam(key, file, fileName, callback));
    }

    /** Adds every value and file of another set; a value of the same key is replaced. */
    public void put(HttpParams other) {
        if (other != null) {
            urlParams.putAll(other.urlParams);
            fileParams.addAll(other.fileParams);
        }
    }

    public Map<String, String> urlParams() {
        return urlParams;
    }

    public List<FileParam> fileParams() {
        return fileParams;
    }

    public static final class FileParam {
        public final String key;
        public final File file;
        public final String fileName;
        public final ProgressResponseCallBack callback;

        FileParam(String key, File file, String fileName, ProgressResponseCallBack callback) {
            this.key = key;
            this.file = file;
            this.fileName = fileName;
            this.callback = callback;
        }
    }
}
