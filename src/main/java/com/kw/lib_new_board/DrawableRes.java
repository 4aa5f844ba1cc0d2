/*
 * Gathers this module's drawable ids into constants grouped by use: chat bubbles, sign-in buttons,
 * pen and board backgrounds, toast icons, emoji, file-type icons, per-student state icons and page
 * tools.
 */
package com.kw.lib_new_board;

/**
 * Drawable resources read by name; each value is the linked R value.
 */
public final class DrawableRes {
    /**
     * Separate bubble drawables for the user's own messages and for others'.
     */
    public static final int bubbleSelf = R.drawable.board_bubble_self;
    public static final int bubbleOther = R.drawable.board_bubble_other;
    /**
     * The sign button's disabled and enabled drawables, kept under their resource names.
     */
    public static final int sign_button_disabled = R.drawable.sign_button_disabled;
    public static final int sign_button_enabled = R.drawable.sign_button_enabled;
    /**
     * Marker for the selected pen.
     */
    public static final int penChecked = R.drawable.pen_checked;
    /**
     * A no-background choice, followed by sixteen numbered backgrounds from 0 to 15.
     */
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
    /**
     * toast_icon and successIcon name the same drawable, so editing that resource changes both.
     */
    public static final int toast_icon = R.drawable.toast_icon;
    /**
     * errorIcon uses a separate drawable.
     */
    public static final int errorIcon = R.drawable.error;
    public static final int successIcon = R.drawable.toast_icon;
    public static final int classIcZj = R.drawable.class_ic_zj;
    public static final int classIcJb = R.drawable.class_ic_jb;
    /**
     * Nine emoji, numbered 0 to 8.
     */
    public static final int emoji0 = R.drawable.board_emoji0;
    public static final int emoji1 = R.drawable.board_emoji1;
    public static final int emoji2 = R.drawable.board_emoji2;
    public static final int emoji3 = R.drawable.board_emoji3;
    public static final int emoji4 = R.drawable.board_emoji4;
    public static final int emoji5 = R.drawable.board_emoji5;
    public static final int emoji6 = R.drawable.board_emoji6;
    public static final int emoji7 = R.drawable.board_emoji7;
    public static final int emoji8 = R.drawable.board_emoji8;
    /**
     * One icon per file type: bitmap, Word, JPEG, MP3, PDF, PNG, PowerPoint and Excel.
     */
    public static final int fileBmp = R.drawable.file_bmp;
    public static final int fileWord = R.drawable.file_word;
    public static final int fileJpg = R.drawable.file_jpg;
    public static final int fileMp3 = R.drawable.file_mp3;
    public static final int filePdf = R.drawable.file_pdf;
    public static final int filePng = R.drawable.file_png;
    public static final int filePpt = R.drawable.file_ppt;
    public static final int fileExcel = R.drawable.file_excel;
    /**
     * Student controls come in active and inactive pairs for audio, video, chat and pen.
     */
    public static final int audioActive = R.drawable.student_audio_active;
    public static final int audioInactive = R.drawable.student_audio_inactive;
    public static final int videoActive = R.drawable.student_video_active;
    public static final int videoInactive = R.drawable.student_video_inactive;
    public static final int chatActive = R.drawable.student_chat_active;
    public static final int chatInactive = R.drawable.student_chat_inactive;
    public static final int penActive = R.drawable.student_pen_active;
    public static final int penInactive = R.drawable.student_pen_inactive;
    /**
     * The hand icons pair raised and down.
     */
    public static final int handRaised = R.drawable.student_hand_raised;
    public static final int handDown = R.drawable.student_hand_down;
    /**
     * Page-turn tools also pair active and inactive icons; closeTool has a single icon.
     */
    public static final int prevPageActive = R.drawable.tool_prev_page_active;
    public static final int prevPageInactive = R.drawable.tool_prev_page_inactive;
    public static final int nextPageActive = R.drawable.tool_next_page_active;
    public static final int nextPageInactive = R.drawable.tool_next_page_inactive;
    public static final int closeTool = R.drawable.tool_close;
}
