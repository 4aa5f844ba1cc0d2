// Stand-in for the Aliyun player SDK's log (see IPlayer, README): writes to Android's log once enabled.
package com.aliyun.utils;

import android.util.Log;

public class VcPlayerLog {
    private static boolean enabled;

    public static void enableLog() {
        enabled = true;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
