package com.kw.lib_new_board;

/**
 * Drawable resources read by name; each value is the linked R value.
 */
public final class DrawableRes {
    public static final int bubbleSelf = R.drawable.board_bubble_self;
    public static final int bubbleOther = R.drawable.board_bubble_other;
}
