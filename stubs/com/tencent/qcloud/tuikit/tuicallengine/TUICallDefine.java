// Stand-in for the Tencent call engine's definitions (tuicallengine): media types and call
// parameters.
package com.tencent.qcloud.tuikit.tuicallengine;

public class TUICallDefine {
    public enum MediaType {
        Audio,
        Video
    }

    public static class CallParams {
        public String userData;
    }
}
