/*
 * Callback contract for delivering an API result or an integer failure code.
 */
package com.kw.lib_common.http;

public interface ApiCallback<T> {
    void onSucceeded(T data);

    void onFailed(int code);
}
