// A small working replacement of the HTTP library "RxEasyHttp" (here under its renamed package),
// written from the callers in this tree and built on OkHttp.
package com.tencent.RxRetrofitHttp.exception;

/** A failed request: the HTTP status code, or a negative code for a failure before any answer. */
public class ApiException extends Exception {
    /** No answer: the connection failed, timed out or was cancelled. */
    public static final int CODE_IO = -1;
    /** The path could not be turned into a URL (no base URL set, or a malformed one). */
    public static final int CODE_BAD_URL = -2;

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
