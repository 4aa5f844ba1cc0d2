/*
 * Callback with no arguments and no result, invoked through run.
 */
package com.kw.lib_common.wedget.flexible.callback;

public interface Action {
    void run();
}
