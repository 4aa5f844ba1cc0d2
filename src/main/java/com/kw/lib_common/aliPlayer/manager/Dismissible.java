/*
 * Single-method contract for anything that can be told to dismiss itself.
 */
package com.kw.lib_common.aliPlayer.manager;

public interface Dismissible {
    void dismiss();
}
