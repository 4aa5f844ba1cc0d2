/*
 * Single-method query whose isReady reports a boolean readiness state.
 */
package com.kw.lib_common.wedget.flexible.callback;

public interface StateChecker {
    boolean isReady();
}
