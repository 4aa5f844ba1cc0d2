/*
 * Names the schedule module's layout resources. Several fields use a shorter camelCase name than
 * the layout file, so the field name does not always match the resource it reads.
 */
package com.kw.module_schedule;

/**
 * Layouts read by name; each value is the linked R value.
 */
public final class ScheduleLayouts {
    /**
     * courseListFragment, studyFragment and tabItem read layouts whose names carry a schedule_
     * prefix.
     */
    public static final int courseListFragment = R.layout.schedule_course_list_fragment;
    public static final int fragment_home_schedule = R.layout.fragment_home_schedule;
    public static final int item_tab_detail = R.layout.item_tab_detail;
    public static final int studyFragment = R.layout.schedule_study_fragment;
    public static final int tabItem = R.layout.schedule_tab_item;
    public static final int activity_calendar = R.layout.activity_calendar;
    public static final int activity_record = R.layout.activity_record;
    public static final int activity_time_set = R.layout.activity_time_set;
    /**
     * avatarItem, chapterItem and scheduleItem read schedule_item_avatar, schedule_item_chapter
     * and schedule_item_lesson.
     */
    public static final int avatarItem = R.layout.schedule_item_avatar;
    public static final int chapterItem = R.layout.schedule_item_chapter;
    public static final int common_empty_room = R.layout.common_empty_room;
    public static final int fragment_class_record = R.layout.fragment_class_record;
    public static final int fragment_study_time = R.layout.fragment_study_time;
    /**
     * item_period_tab and item_type_tab are separate tab layouts, each read by its own name.
     */
    public static final int item_period_tab = R.layout.item_period_tab;
    public static final int item_type_tab = R.layout.item_type_tab;
    public static final int scheduleItem = R.layout.schedule_item_lesson;
    public static final int activity_schedule_main = R.layout.activity_schedule_main;
}
