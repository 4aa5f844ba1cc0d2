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
    public static final int boardBackgroundNone = R.drawable.board_background_none;
    public static final int boardBackground0 = R.drawable.board_background_0;
    public static final int boardBackground1 = R.drawable.board_background_1;
    public static final int boardBackground2 = R.drawable.board_background_2;
    public static final int boardBackground3 = R.drawable.board_background_3;
    public static final int boardBackground4 = R.drawable.board_background_4;
    public static final int boardBackground5 = R.drawable.board_background_5;
    public static final int boardBackground6 = R.drawable.board_background_6;
    public static final int boardBackground7 = R.drawable.board_background_7;
    public static final int boardBackground8 = R.drawable.board_background_8;
    public static final int boardBackground9 = R.drawable.board_background_9;
    public static final int boardBackground10 = R.drawable.board_background_10;
    public static final int boardBackground11 = R.drawable.board_background_11;
    public static final int boardBackground12 = R.drawable.board_background_12;
    public static final int boardBackground13 = R.drawable.board_background_13;
    public static final int boardBackground14 = R.drawable.board_background_14;
    public static final int boardBackground15 = R.drawable.board_background_15;
}
