/*
 * Receives progress as an int percentage, then a finish notification.
 */
package com.kw.lib_common.wedget.flexible.callback;

public interface ProgressCallback {
    void onProgress(int percentage);

    void onFinish();
}
