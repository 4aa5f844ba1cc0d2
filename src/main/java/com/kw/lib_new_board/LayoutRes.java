package com.kw.lib_new_board;

/**
 * Layout resources read by name; each value is the linked R value.
 */
public final class LayoutRes {
    public static final int itemChatBubble = R.layout.item_chat_bubble;
}
