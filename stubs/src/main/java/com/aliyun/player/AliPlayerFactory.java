// Stand-in for the Aliyun player SDK (see IPlayer, README): creates the player.
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {
    public static AliPlayer createAliPlayer(Context context) {
        return new AliPlayer();
    }
}
