package com.kw.lib_common;

/**
 * Colours read by name; each value is the linked R value.
 */
public final class ColorIds {
    public static final int login_button_text = R.color.white;
    public static final int themeColor = R.color.colorPrimary;
}
