/*
 * Single-callback contract implementers use to react to a refresh.
 */
package com.kw.lib_common.aliPlayer.manager;

public interface RefreshListener {
    void onRefresh();
}
