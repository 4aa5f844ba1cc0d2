package com.kw.module_schedule;

/**
 * Views read by name; each value is the linked R value.
 */
public final class ScheduleIds {
    public static final int allType = R.id.allType;
    public static final int all_type = R.id.all_type;
    public static final int bt1Layout = R.id.bt1Layout;
    public static final int bt1Line = R.id.bt1Line;
    public static final int bt1Text = R.id.bt1Text;
    public static final int bt2Layout = R.id.bt2Layout;
    public static final int bt2Line = R.id.bt2Line;
    public static final int bt2Text = R.id.bt2Text;
    public static final int calendar = R.id.calendar;
    public static final int container = R.id.container;
    public static final int courseMain = R.id.courseMain;
    public static final int filterButton = R.id.filterButton;
    public static final int filter_view = R.id.filter_view;
    public static final int fragment_home_viewpager2 = R.id.fragment_home_viewpager2;
    public static final int home_tab_layout = R.id.home_tab_layout;
    public static final int recordTodayLayout = R.id.recordTodayLayout;
    public static final int recordTotalLayout = R.id.recordTotalLayout;
    public static final int search = R.id.search;
    public static final int smartTabLayout = R.id.smartTabLayout;
    public static final int studyAll = R.id.studyAll;
    public static final int studyToday = R.id.studyToday;
    public static final int study_all = R.id.study_all;
    public static final int study_today = R.id.study_today;
    public static final int tabTitle = R.id.tabTitle;
    public static final int tab_title = R.id.tab_title;
    public static final int todayType = R.id.todayType;
    public static final int today_record_layout = R.id.today_record_layout;
    public static final int today_type = R.id.today_type;
    public static final int total_record_layout = R.id.total_record_layout;
    public static final int viewPager = R.id.viewPager;
}
