// Stand-in for the QQ SDK's error report (not served by a registry; see README).
package com.tencent.tauth;

public class UiError {
    public String errorMessage;
}
