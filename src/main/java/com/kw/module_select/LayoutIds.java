/*
 * Names the select module's layouts, each under a short camelCase name for a select_ layout.
 */
package com.kw.module_select;

/**
 * Layouts read by name; each value is the linked R value.
 */
public final class LayoutIds {
    /**
     * Fields starting with item read select_item_ layouts and those starting with layout read
     * select_layout_ ones, except layoutItem and the last three.
     */
    public static final int itemBanner = R.layout.select_item_banner;
    public static final int itemCourse = R.layout.select_item_course;
    public static final int itemSearch = R.layout.select_item_search;
    public static final int layoutSubject = R.layout.select_layout_subject;
    public static final int itemCardList = R.layout.select_item_card_list;
    public static final int itemCourseCard = R.layout.select_item_course_card;
    public static final int itemCourseList = R.layout.select_item_course_list;
    public static final int itemHorizontalList = R.layout.select_item_horizontal_list;
    public static final int itemIcon = R.layout.select_item_icon;
    public static final int itemIconBar = R.layout.select_item_icon_bar;
    public static final int itemList = R.layout.select_item_list;
    /**
     * layoutItem reads select_item_pay_type, so despite its general name it inflates the pay-type
     * row.
     */
    public static final int layoutItem = R.layout.select_item_pay_type;
    public static final int layoutBanner = R.layout.select_layout_banner;
    /**
     * layoutEvaluation, layoutChat and layoutIcon read item layouts: select_item_evaluation,
     * select_item_chat and select_item_emoji.
     */
    public static final int layoutEvaluation = R.layout.select_item_evaluation;
    public static final int layoutChat = R.layout.select_item_chat;
    public static final int layoutIcon = R.layout.select_item_emoji;
}
