package com.kw.lib_new_board;

/**
 * Drawable resources read by name; each value is the linked R value.
 */
public final class DrawableRes {
    public static final int bubbleSelf = R.drawable.board_bubble_self;
    public static final int bubbleOther = R.drawable.board_bubble_other;
    public static final int sign_button_disabled = R.drawable.sign_button_disabled;
    public static final int sign_button_enabled = R.drawable.sign_button_enabled;
    public static final int penChecked = R.drawable.pen_checked;
}
