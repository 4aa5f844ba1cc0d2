// Stand-in for the old Weibo SDK's share result callback (not served by a registry; see README).
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareFail();

    void onWbShareCancel();
}
