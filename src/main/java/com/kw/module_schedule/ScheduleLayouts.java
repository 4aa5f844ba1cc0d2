package com.kw.module_schedule;

/**
 * Layouts read by name; each value is the linked R value.
 */
public final class ScheduleLayouts {
    public static final int courseListFragment = R.layout.schedule_course_list_fragment;
    public static final int fragment_home_schedule = R.layout.fragment_home_schedule;
    public static final int item_tab_detail = R.layout.item_tab_detail;
    public static final int studyFragment = R.layout.schedule_study_fragment;
    public static final int tabItem = R.layout.schedule_tab_item;
}
