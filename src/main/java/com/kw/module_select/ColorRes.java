package com.kw.module_select;

/**
 * Colours read by name; each value is the linked R value.
 */
public final class ColorRes {
    public static final int courseStateText = R.color.select_courseStateText;
    public static final int colorTeacherReply = R.color.colorPrimary;
    public static final int colorDefaultText = R.color.select_colorDefaultText;
}
