package com.kw.lib_new_board;

/**
 * Drawable resources read by name; each value is the linked R value.
 */
public final class DrawableRes2 {
    public static final int toast_icon = R.drawable.toast_icon;
    public static final int errorIcon = R.drawable.error;
    public static final int successIcon = R.drawable.toast_icon;
    public static final int classIcZj = R.drawable.class_ic_zj;
    public static final int classIcJb = R.drawable.class_ic_jb;
    public static final int emoji0 = R.drawable.board_emoji0;
    public static final int emoji1 = R.drawable.board_emoji1;
    public static final int emoji2 = R.drawable.board_emoji2;
    public static final int emoji3 = R.drawable.board_emoji3;
    public static final int emoji4 = R.drawable.board_emoji4;
    public static final int emoji5 = R.drawable.board_emoji5;
    public static final int emoji6 = R.drawable.board_emoji6;
    public static final int emoji7 = R.drawable.board_emoji7;
    public static final int emoji8 = R.drawable.board_emoji8;
}
