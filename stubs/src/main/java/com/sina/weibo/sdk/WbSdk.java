// Stand-in for the old Weibo SDK's set-up call (not served by a registry; see README): the app
// installs it but shares nothing through Weibo, so there is nothing to set up.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    public static void install(Context context, AuthInfo info) {
    }
}
