/*
 * Names the schedule module's view ids. Most fields share their id's name, but actionButton and
 * title_right_text read ids under different names, and several camelCase and snake_case pairs such
 * as allType and all_type are distinct ids that differ only in spelling style.
 */
package com.kw.module_schedule;

/**
 * Views read by name; each value is the linked R value.
 */
public final class ScheduleIds {
    /**
     * allType and all_type are two separate ids; picking the wrong spelling finds a different view
     * or none.
     */
    public static final int allType = R.id.allType;
    public static final int all_type = R.id.all_type;
    /**
     * bt1 and bt2 each group three ids, a layout, a line and a text, kept in step by their prefix.
     */
    public static final int bt1Layout = R.id.bt1Layout;
    public static final int bt1Line = R.id.bt1Line;
    public static final int bt1Text = R.id.bt1Text;
    public static final int bt2Layout = R.id.bt2Layout;
    public static final int bt2Line = R.id.bt2Line;
    public static final int bt2Text = R.id.bt2Text;
    /**
     * calendar, calendarLayout and calendarView are three distinct ids, not one view under several
     * names.
     */
    public static final int calendar = R.id.calendar;
    public static final int container = R.id.container;
    public static final int courseMain = R.id.courseMain;
    public static final int filterButton = R.id.filterButton;
    public static final int filter_view = R.id.filter_view;
    public static final int fragment_home_viewpager2 = R.id.fragment_home_viewpager2;
    public static final int home_tab_layout = R.id.home_tab_layout;
    /**
     * recordTodayLayout and today_record_layout are separate ids, as are recordTotalLayout and
     * total_record_layout.
     */
    public static final int recordTodayLayout = R.id.recordTodayLayout;
    public static final int recordTotalLayout = R.id.recordTotalLayout;
    public static final int search = R.id.search;
    public static final int smartTabLayout = R.id.smartTabLayout;
    /**
     * studyAll, studyToday, study_all and study_today are four distinct ids.
     */
    public static final int studyAll = R.id.studyAll;
    public static final int studyToday = R.id.studyToday;
    public static final int study_all = R.id.study_all;
    public static final int study_today = R.id.study_today;
    /**
     * tabTitle and tab_title are separate ids, and so are todayType and today_type below.
     */
    public static final int tabTitle = R.id.tabTitle;
    /**
     * store_viewpager, viewPager, fragment_home_viewpager2, list_viewpager and tab_viewpager each
     * name their own pager id.
     */
    public static final int store_viewpager = R.id.store_viewpager;
    public static final int tab_title = R.id.tab_title;
    public static final int todayType = R.id.todayType;
    public static final int today_record_layout = R.id.today_record_layout;
    public static final int today_type = R.id.today_type;
    public static final int total_record_layout = R.id.total_record_layout;
    public static final int viewPager = R.id.viewPager;
    // The lesson row's button is the child-click view course_btn.
    public static final int actionButton = R.id.course_btn;
    /**
     * all_text and all_time form one pair of ids, like lb_text with lb_time and zb_text with
     * zb_time further down.
     */
    public static final int all_text = R.id.all_text;
    public static final int all_time = R.id.all_time;
    public static final int avatarImage = R.id.avatarImage;
    public static final int avatarLayout = R.id.avatarLayout;
    public static final int avatarList = R.id.avatarList;
    public static final int back_today = R.id.back_today;
    public static final int calendarLayout = R.id.calendarLayout;
    public static final int calendarView = R.id.calendarView;
    public static final int chapterName = R.id.chapterName;
    public static final int chapterTitle = R.id.chapterTitle;
    public static final int choose_data = R.id.choose_data;
    public static final int countText = R.id.countText;
    public static final int courseImage = R.id.courseImage;
    public static final int courseName = R.id.courseName;
    public static final int courseTitle = R.id.courseTitle;
    /**
     * Same id as actionButton, so either name reads the one button view.
     */
    public static final int course_btn = R.id.course_btn;
    public static final int dateText = R.id.dateText;
    public static final int durationText = R.id.durationText;
    /**
     * iv_next and iv_pre are the two stepping views beside the calendar ids.
     */
    public static final int iv_next = R.id.iv_next;
    public static final int iv_pre = R.id.iv_pre;
    public static final int lb_text = R.id.lb_text;
    public static final int lb_time = R.id.lb_time;
    public static final int list_tab_layout = R.id.list_tab_layout;
    public static final int list_viewpager = R.id.list_viewpager;
    public static final int liveIcon = R.id.liveIcon;
    public static final int progressText = R.id.progressText;
    public static final int record_recyclerview = R.id.record_recyclerview;
    /**
     * refresh_layout and smart_refresh are distinct ids, so each screen must use the one its
     * layout declares.
     */
    public static final int refresh_layout = R.id.refresh_layout;
    public static final int rl_recycler = R.id.rl_recycler;
    public static final int smart_refresh = R.id.smart_refresh;
    public static final int stateText = R.id.stateText;
    public static final int statusLabel = R.id.statusLabel;
    public static final int tab_layout = R.id.tab_layout;
    public static final int tab_viewpager = R.id.tab_viewpager;
    public static final int teacherText = R.id.teacherText;
    public static final int timeText = R.id.timeText;
    /**
     * time_set_date, time_set_end and time_set_start are three separate ids read by the same name
     * as their views.
     */
    public static final int time_set_date = R.id.time_set_date;
    public static final int time_set_end = R.id.time_set_end;
    public static final int time_set_start = R.id.time_set_start;
    public static final int titleLayout = R.id.titleLayout;
    // The title bar's right text of BaseActivity.
    public static final int title_right_text = R.id.common_act_title_main_right;
    public static final int tv_empty_tip = R.id.tv_empty_tip;
    public static final int typeText = R.id.typeText;
    public static final int unfold_calendar = R.id.unfold_calendar;
    public static final int zb_text = R.id.zb_text;
    public static final int zb_time = R.id.zb_time;
}
