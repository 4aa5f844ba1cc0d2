/*
 * Collects this module's layout ids, mostly list item rows plus two popups.
 */
package com.kw.lib_new_board;

/**
 * Layout resources read by name; each value is the linked R value.
 */
public final class LayoutRes {
    public static final int itemChatBubble = R.layout.item_chat_bubble;
    /**
     * The popup constants keep their snake-case resource names, unlike the item constants.
     */
    public static final int class_sign_pop = R.layout.class_sign_pop;
    public static final int class_spinner_pop = R.layout.class_spinner_pop;
    public static final int itemNotSignin = R.layout.item_not_signin;
    public static final int itemText = R.layout.item_text;
    /**
     * Pen rows: the pen itself, its colour choice and its size choice.
     */
    public static final int itemPen = R.layout.item_pen;
    public static final int itemPenColor = R.layout.item_pen_color;
    public static final int itemPenSize = R.layout.item_pen_size;
    /**
     * Row for one board background choice.
     */
    public static final int itemBoardBackground = R.layout.item_board_background;
    /**
     * Chat message row, separate from the bubble row above.
     */
    public static final int itemChatMessage = R.layout.item_chat_message;
    public static final int itemCourseFile = R.layout.item_course_file;
    /**
     * Student and tool rows.
     */
    public static final int itemStudent = R.layout.item_student;
    public static final int itemTool = R.layout.item_tool;
}
