// A small replacement of the settings class com.spg.common.CommonConfig of an outside common
// module, holding the fields this tree reads and writes, with plain defaults.
package com.spg.common;

public final class CommonConfig {
    /** Which build flavour of the app runs; 0 = none of the special ones. */
    public static int appType = 0;
    /** Key of the beauty-filter SDK, set from the user's data after login. */
    public static String beautyKey = "";
    /** True hides the chat and gift entries. */
    public static boolean hideChatAndGift = false;

    private CommonConfig() {
    }
}
