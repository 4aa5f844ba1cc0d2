package com.kw.lib_common;

/**
 * Strings read by name; each value is the linked R value.
 */
public final class FilterStrings {
    public static final int countDownFinish = R.string.count_down_finish;
    public static final int countDownTick = R.string.count_down_tick;
    public static final int gifSizeError = R.string.gif_size_error;
}
