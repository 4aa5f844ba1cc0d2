package com.kw.module_schedule;

/**
 * Drawable resources read by name; each value is the linked R value.
 */
public final class ScheduleDrawables {
    public static final int enterButton = R.drawable.common_bg_enter;
    public static final int replayButton = R.drawable.common_bg_replay;
    public static final int ic_back = R.mipmap.back_white;
    public static final int ic_fold = R.drawable.ic_fold;
    public static final int ic_unfold = R.drawable.ic_unfold;
}
