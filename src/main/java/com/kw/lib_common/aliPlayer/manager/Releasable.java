/*
 * Single-method contract through which an owner asks an object to release.
 */
package com.kw.lib_common.aliPlayer.manager;

public interface Releasable {
    void release();
}
