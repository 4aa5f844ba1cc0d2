/*
 * Maps background names to drawable ids so that code can use these names instead of the resource
 * names. Several names share one drawable: the three disabled-button names all give
 * btn_disabled_bg, and the three enabled-button names give btn_enabled_bg. Changing one drawable
 * therefore changes every name that points to it.
 */
package com.kw.lib_common;

/**
 * Backgrounds read by name; each value is the linked R value.
 */
public final class BackgroundIds {
    public static final int bg_button_disabled = R.drawable.btn_disabled_bg;
    public static final int bg_button_enabled = R.drawable.btn_enabled_bg;
    public static final int btn_disabled_bg = R.drawable.btn_disabled_bg;
    public static final int btn_enabled_bg = R.drawable.btn_enabled_bg;
    public static final int countDownFinishBackground = R.drawable.count_down_finish_bg;
    public static final int countDownTickBackground = R.drawable.count_down_tick_bg;
    public static final int login_button_disabled = R.drawable.btn_disabled_bg;
    public static final int login_button_enabled = R.drawable.btn_enabled_bg;
    public static final int bg_subject_selected = R.drawable.bg_subject_selected;
    /**
     * The selected role uses the enabled-button drawable, and the unselected role uses the price
     * drawable bg_price_normal.
     */
    public static final int bg_role_selected = R.drawable.btn_enabled_bg;
    public static final int bg_role_unselected = R.drawable.bg_price_normal;
    public static final int bgEnterButton = R.drawable.common_bg_enter;
    public static final int bgReplayButton = R.drawable.common_bg_replay;
    public static final int bgViewedTag = R.drawable.common_bg_viewed;
}
