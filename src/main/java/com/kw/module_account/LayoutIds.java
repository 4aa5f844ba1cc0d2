/*
 * Names the account module's layout resources; most fields keep the layout's own name, while
 * activity_main and account_empty_view read layouts filed under other names.
 */
package com.kw.module_account;

/**
 * Layouts read by name; each value is the linked R value.
 */
public final class LayoutIds {
    public static final int account_activity_balance = R.layout.account_activity_balance;
    public static final int account_activity_balance_detail = R.layout.account_activity_balance_detail;
    /**
     * activity_main reads account_activity_main, not a layout named activity_main.
     */
    public static final int activity_main = R.layout.account_activity_main;
    /**
     * account_activity_contaract is spelled as the resource is, so the field and the layout file
     * must be renamed together.
     */
    public static final int account_activity_contaract = R.layout.account_activity_contaract;
    public static final int account_activity_integral = R.layout.account_activity_integral;
    /**
     * account_empty_view and layout_empty_view give the same layout id, so both names inflate one
     * empty view.
     */
    public static final int account_empty_view = R.layout.layout_empty_view;
    public static final int account_integral_item_tab = R.layout.account_integral_item_tab;
    public static final int activity_top_up = R.layout.activity_top_up;
    public static final int activity_top_up_result = R.layout.activity_top_up_result;
    public static final int item_price = R.layout.item_price;
    public static final int item_record = R.layout.item_record;
    public static final int account_activity_change_pwd = R.layout.account_activity_change_pwd;
    public static final int activity_my_course = R.layout.activity_my_course;
    public static final int layout_empty_view = R.layout.layout_empty_view;
    public static final int item_course = R.layout.item_course;
    public static final int item_order = R.layout.item_order;
    public static final int activity_invoice_apply = R.layout.activity_invoice_apply;
}
