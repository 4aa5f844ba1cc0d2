package com.kw.lib_common;

/**
 * Drawable resources read by name; each value is the linked R value.
 */
public final class DrawableIds {
    public static final int toast_icon = R.drawable.toast_icon;
}
