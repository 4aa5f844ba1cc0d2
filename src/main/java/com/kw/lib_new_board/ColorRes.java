/*
 * Exposes this module's colour ids as constants reached through one class.
 */
package com.kw.lib_new_board;

/**
 * Colour resources read by name; each value is the linked R value.
 */
public final class ColorRes {
    /**
     * Six pen colours, numbered 0 to 5 in the names.
     */
    public static final int penColor0 = R.color.board_pen_0;
    public static final int penColor1 = R.color.board_pen_1;
    public static final int penColor2 = R.color.board_pen_2;
    public static final int penColor3 = R.color.board_pen_3;
    public static final int penColor4 = R.color.board_pen_4;
    public static final int penColor5 = R.color.board_pen_5;
    /**
     * The eraser uses the board's background colour.
     */
    public static final int eraserColor = R.color.board_background;
    /**
     * Colour for a pen that is not selected.
     */
    public static final int penUnchecked = R.color.board_pen_unchecked;
    /**
     * Three name colours: highlighted, normal and special.
     */
    public static final int nameHighlight = R.color.board_name_highlight;
    public static final int nameNormal = R.color.board_name_normal;
    public static final int nameSpecial = R.color.board_name_special;
}
