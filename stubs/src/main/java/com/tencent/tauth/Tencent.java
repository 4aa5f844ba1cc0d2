// Stand-in for the QQ SDK's Tencent entry point (not served by a registry; see README): the app
// creates it and hands it activity results, but shares nothing through QQ, so neither does this.
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;

public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent();
    }

    /** Results of a QQ share request; none is ever sent, so nothing is reported. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
