package com.kw.module_schedule;

/**
 * Images loaded by name; each value is the linked R value.
 */
public final class ScheduleImages {
    public static final int liveAnimation = R.drawable.common_live_animation;
}
