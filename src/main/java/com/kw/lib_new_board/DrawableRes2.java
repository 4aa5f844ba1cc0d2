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
    public static final int fileBmp = R.drawable.file_bmp;
    public static final int fileWord = R.drawable.file_word;
    public static final int fileJpg = R.drawable.file_jpg;
    public static final int fileMp3 = R.drawable.file_mp3;
    public static final int filePdf = R.drawable.file_pdf;
    public static final int filePng = R.drawable.file_png;
    public static final int filePpt = R.drawable.file_ppt;
    public static final int fileExcel = R.drawable.file_excel;
    public static final int audioActive = R.drawable.student_audio_active;
    public static final int audioInactive = R.drawable.student_audio_inactive;
    public static final int videoActive = R.drawable.student_video_active;
    public static final int videoInactive = R.drawable.student_video_inactive;
    public static final int chatActive = R.drawable.student_chat_active;
    public static final int chatInactive = R.drawable.student_chat_inactive;
    public static final int penActive = R.drawable.student_pen_active;
    public static final int penInactive = R.drawable.student_pen_inactive;
    public static final int handRaised = R.drawable.student_hand_raised;
    public static final int handDown = R.drawable.student_hand_down;
    public static final int prevPageActive = R.drawable.tool_prev_page_active;
    public static final int prevPageInactive = R.drawable.tool_prev_page_inactive;
    public static final int nextPageActive = R.drawable.tool_next_page_active;
    public static final int nextPageInactive = R.drawable.tool_next_page_inactive;
    public static final int closeTool = R.drawable.tool_close;
}
