/*
 * Gives R.id values of this library plain static names for code that refers to views by these
 * constants. Because R fields in an Android library module are not compile-time constants, each
 * field here is copied from its R field when the class initialises. Five student fields map to the
 * first to fifth numbered action ids that onStudent lists.
 */
package com.kw.lib_new_board;

/**
 * View ids read by name; each value is the linked R value.
 */
public final class ViewIds {
    public static final int bubbleLayout = R.id.bubble_layout;
    public static final int bubbleText = R.id.bubble_text;
    public static final int bubbleEmoji = R.id.bubble_emoji;
    public static final int notSigninName = R.id.not_signin_name;
    public static final int notSigninCount = R.id.not_signin_count;
    public static final int textContent = R.id.text_content;
    public static final int penBackground = R.id.pen_background;
    public static final int penIcon = R.id.pen_icon;
    public static final int penColorBackground = R.id.pen_color_background;
    public static final int penColorIcon = R.id.pen_color_icon;
    public static final int penSizeIcon = R.id.pen_size_icon;
    public static final int itemBackground = R.id.item_background;
    public static final int chatMessageText = R.id.chat_message_text;
    public static final int chatMessageEmoji = R.id.chat_message_emoji;
    public static final int chatMessageNotice = R.id.chat_message_notice;
    public static final int courseFileIcon = R.id.course_file_icon;
    public static final int courseFileName = R.id.course_file_name;
    public static final int studentName = R.id.student_name;
    /**
     * Same order as onStudent's action list, so this id is at index 0 there; the sixth and seventh
     * action ids have no field in this class.
     */
    public static final int studentVideo = R.id.student_item_first_action;
    public static final int studentAudio = R.id.student_item_second_action;
    public static final int studentChat = R.id.student_item_third_action;
    public static final int studentPen = R.id.student_item_fourth_action;
    public static final int studentHand = R.id.student_item_fifth_action;
    public static final int toolIcon = R.id.tool_ic;
}
