// Stand-in for the Aliyun video player factory (the player's native renderer is not available
// here).
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {
    public static AliPlayer createAliPlayer(Context context) {
        return new AliPlayer();
    }
}
