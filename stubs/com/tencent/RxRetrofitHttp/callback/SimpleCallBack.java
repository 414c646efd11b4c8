// A small working replacement of the HTTP library "RxEasyHttp" (here under its renamed package),
// written from the callers in this tree and built on OkHttp.
package com.tencent.RxRetrofitHttp.callback;

/** The callback the callers subclass; it adds nothing to CallBack. */
public abstract class SimpleCallBack<T> extends CallBack<T> {
}
