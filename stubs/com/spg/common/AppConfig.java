// A small replacement of the settings class com.spg.common.AppConfig of an outside common
// module, holding the fields this tree reads, with plain defaults.
package com.spg.common;

public final class AppConfig {
    /** Which build flavour of the app runs; 0 = none of the special ones. */
    public static int appType = 0;

    private AppConfig() {
    }
}
