package com.kw.lib_common;

/**
 * Drawable resources read by name; each value is the linked R value.
 */
public final class DrawableIds {
    public static final int toast_icon = R.drawable.toast_icon;
    public static final int ic_eye_close = R.drawable.ic_eye_close;
    public static final int ic_eye_open = R.drawable.ic_eye_open;
    public static final int ic_living = R.drawable.ic_living;
    public static final int liveAnimation = R.drawable.common_live_animation;
    public static final int refreshArrow = R.drawable.common_refresh_arrow;
    public static final int refreshArrowDown = R.drawable.common_refresh_arrow_down;
}
