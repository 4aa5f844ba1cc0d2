/*
 * Maps colour names to colour resource ids for code that reads colours by these names. Some names
 * share one resource: login_button_text, normalColor and textLight are all white, and themeColor
 * and selectedColor are both colorPrimary. The camelCase names textDark, textGray and accent point
 * at resources with different names.
 */
package com.kw.lib_common;

/**
 * Colours read by name; each value is the linked R value.
 */
public final class ColorIds {
    public static final int login_button_text = R.color.white;
    public static final int themeColor = R.color.colorPrimary;
    public static final int enroll_closed = R.color.enroll_closed;
    public static final int enroll_free = R.color.enroll_free;
    public static final int freeText = R.color.freeText;
    public static final int keywordHighlight = R.color.keywordHighlight;
    public static final int liveBackground = R.color.liveBackground;
    public static final int notOpenText = R.color.notOpenText;
    public static final int schedule_live = R.color.schedule_live;
    public static final int schedule_normal = R.color.schedule_normal;
    public static final int scheduledBackground = R.color.scheduledBackground;
    public static final int selectedColor = R.color.colorPrimary;
    public static final int normalColor = R.color.white;
    public static final int accent = R.color.colorAccent;
    public static final int textDark = R.color.text_main;
    public static final int textGray = R.color.text_gray;
    /**
     * The unselected role text takes the hint colour, text_hint.
     */
    public static final int role_text_unselected = R.color.text_hint;
    public static final int textLight = R.color.white;
}
