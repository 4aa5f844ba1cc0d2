/*
 * Names the select module's text and background colour resources, some under names that differ
 * from the resource's own.
 */
package com.kw.module_select;

/**
 * Colours read by name; each value is the linked R value.
 */
public final class ColorRes {
    public static final int courseStateText = R.color.select_courseStateText;
    /**
     * colorTeacherReply reads the app-wide colorPrimary rather than a colour of its own.
     */
    public static final int colorTeacherReply = R.color.colorPrimary;
    public static final int colorDefaultText = R.color.select_colorDefaultText;
    public static final int closedText = R.color.color_FF5858;
    public static final int freeText = R.color.freeText;
    public static final int highlight = R.color.keywordHighlight;
    public static final int liveBackground = R.color.liveBackground;
    public static final int upcomingBackground = R.color.color_FFC93A;
}
