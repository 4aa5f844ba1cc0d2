// Stand-in for the old Weibo SDK's share handler (not served by a registry; see README): the app
// registers it and offers it activity results; no Weibo share is ever sent, so none is reported.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

public class WbShareHandler {
    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        return true;
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
    }
}
