/*
 * Six speed choices, with declaration order fixing each constant's ordinal.
 */
package com.kw.lib_common.aliPlayer.manager;

public enum PlaybackSpeed {

    OneQuartern,

    HalfQuartern,

    /**
     * 正常速度
     */
    One,

    OneHalfHalf,

    OneHalf,

    /**
     * 2倍速
     */
    Twice

}
