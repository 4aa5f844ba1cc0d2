/*
 * Maps layout names to layout ids for code that inflates these screens, dialogs and list items by
 * name. Most names are the layout file names as they stand, including activity_choose_indentity.
 * The camelCase names change case to reach the file name, and most of them also add the common_
 * prefix: itemCourse is common_item_course and itemCatalogChapter is common_item_catalog_chapter.
 * integralToast and speedItem only change case (integral_toast, speed_item). A layout rename must
 * be made here as well.
 */
package com.kw.lib_common;

/**
 * Layout resources read by name; each value is the linked R value.
 */
public final class LayoutIds {
    public static final int dialog_hint = R.layout.dialog_hint;
    public static final int dialog_loading = R.layout.dialog_loading;
    public static final int integralToast = R.layout.integral_toast;
    public static final int activity_band = R.layout.activity_band;
    public static final int activity_forget = R.layout.activity_forget;
    public static final int activity_login = R.layout.activity_login;
    public static final int activity_protocol = R.layout.activity_protocol;
    public static final int activity_register = R.layout.activity_register;
    public static final int activity_choose_indentity = R.layout.activity_choose_indentity;
    public static final int item_role_select = R.layout.item_role_select;
    public static final int fragment_login = R.layout.fragment_login;
    public static final int item_tab_login = R.layout.item_tab_login;
    public static final int itemCourse = R.layout.common_item_course;
    public static final int itemCourseProgress = R.layout.common_item_course_progress;
    public static final int item_schedule_course = R.layout.item_schedule_course;
    public static final int item_schedule_live = R.layout.item_schedule_live;
    public static final int item_subject_filter = R.layout.item_subject_filter;
    public static final int integralAnim = R.layout.common_integral_anim;
    public static final int item_subject_text = R.layout.item_subject_text;
    public static final int speedItem = R.layout.speed_item;
    public static final int dialog_input_text = R.layout.dialog_input_text;
    public static final int itemCatalogLesson = R.layout.common_item_catalog_lesson;
    public static final int itemCatalogChapter = R.layout.common_item_catalog_chapter;
}
