/*
 * Two-value state, Normal or End, describing where playback stands.
 */
package com.kw.lib_common.aliPlayer.manager;

public enum PlaybackEndState {
    Normal,
    End
}
