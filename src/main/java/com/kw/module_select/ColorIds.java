/*
 * Names the select module's background resources; the item and chat entries are colours, while the
 * subject entries are drawables.
 */
package com.kw.module_select;

/**
 * Backgrounds read by name; each value is the linked R value.
 */
public final class ColorIds {
    public static final int chatBgNormal = R.color.chat_bg_normal;
    public static final int chatBgSelf = R.color.chat_bg_self;
    public static final int chatBgSpecial = R.color.chat_bg_special;
    public static final int itemBgNormal = R.color.select_item_bg_normal;
    public static final int itemBgSelected = R.color.select_item_bg_selected;
    /**
     * Both subject fields hold R.drawable ids, so they name drawables, not colours.
     */
    public static final int subjectBgNormal = R.drawable.bg_search_gray;
    public static final int subjectBgSelected = R.drawable.bg_subject_selected;
}
