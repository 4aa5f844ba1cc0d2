/*
 * Maps drawable names to drawable ids for code that reads icons and backgrounds by these names.
 * The snake_case names match their drawables exactly. Each camelCase name drops the common_ prefix
 * of its drawable and changes its case, so refreshArrow is common_refresh_arrow and
 * iconLiveWaiting is common_icon_live_waiting. Renaming a drawable means changing only its entry
 * here.
 */
package com.kw.lib_common;

/**
 * Drawable resources read by name; each value is the linked R value.
 */
public final class DrawableIds {
    public static final int toast_icon = R.drawable.toast_icon;
    public static final int ic_eye_close = R.drawable.ic_eye_close;
    public static final int ic_eye_open = R.drawable.ic_eye_open;
    public static final int ic_role_first = R.drawable.ic_role_first;
    public static final int ic_role_second = R.drawable.ic_role_second;
    public static final int ic_living = R.drawable.ic_living;
    public static final int liveAnimation = R.drawable.common_live_animation;
    public static final int refreshArrow = R.drawable.common_refresh_arrow;
    public static final int refreshArrowDown = R.drawable.common_refresh_arrow_down;
    public static final int arrowCollapsed = R.drawable.common_arrow_collapsed;
    public static final int arrowExpanded = R.drawable.common_arrow_expanded;
    public static final int iconLive = R.drawable.common_icon_live;
    public static final int iconLiveOn = R.drawable.common_icon_live_on;
    public static final int iconLiveWaiting = R.drawable.common_icon_live_waiting;
    public static final int iconPlaying = R.drawable.common_icon_playing;
    public static final int iconRecord = R.drawable.common_icon_record;
}
