// Stand-in for the Tencent IM SDK's completion callback (code 0 = success).
package com.tencent.imsdk.v2;

public interface V2TIMCompleteCallback<T> {
    void onComplete(int code, String desc, T t);
}
