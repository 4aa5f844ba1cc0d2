package com.kw.module_schedule;

/**
 * Colours read by name; each value is the linked R value.
 */
public final class ScheduleColors {
    public static final int buttonText = R.color.white;
    public static final int highlight = R.color.schedule_highlight;
    public static final int main_color = R.color.colorPrimary;
    public static final int record_title_bar = R.color.record_title_bar;
    public static final int refresh_header = R.color.colorPrimary;
    public static final int stateGray = R.color.text_gray;
    public static final int timeGray = R.color.schedule_time_gray;
}
