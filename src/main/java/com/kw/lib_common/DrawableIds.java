package com.kw.lib_common;

/**
 * Drawable resources read by name; each value is the linked R value.
 */
public final class DrawableIds {
    public static final int toast_icon = R.drawable.toast_icon;
    public static final int ic_eye_close = R.drawable.ic_eye_close;
    public static final int ic_eye_open = R.drawable.ic_eye_open;
}
