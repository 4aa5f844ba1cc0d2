package com.kw.module_select;

/**
 * Colours read by name as backgrounds; each value is the linked R value.
 */
public final class ColorIds {
    public static final int chatBgNormal = R.color.chat_bg_normal;
    public static final int chatBgSelf = R.color.chat_bg_self;
    public static final int chatBgSpecial = R.color.chat_bg_special;
}
