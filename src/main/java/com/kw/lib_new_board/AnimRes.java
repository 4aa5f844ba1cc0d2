package com.kw.lib_new_board;

/**
 * Animation resources read by name; each value is the linked R value.
 */
public final class AnimRes {
    public static final int resourceId = R.anim.board_hand_raised;
}
