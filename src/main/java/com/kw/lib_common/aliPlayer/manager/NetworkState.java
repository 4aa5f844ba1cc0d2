package com.kw.lib_common.aliPlayer.manager;

/** Whether the device has a network connection as the player sees it. */
public enum NetworkState {
    Normal,
    UnConnectInternet
}
