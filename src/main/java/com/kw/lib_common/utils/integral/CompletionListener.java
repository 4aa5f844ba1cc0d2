/*
 * Single no-argument callback signalling that some piece of work has finished.
 */
package com.kw.lib_common.utils.integral;

/**
 * 完成监听
 *
 */

interface CompletionListener {
    void onCompleted();
}
