/*
 * Gives the account module's colour resource ids fixed names in one class; each field is read as a
 * plain int id.
 */
package com.kw.module_account;

/**
 * Colours read by name; each value is the linked R value.
 */
public final class AccountColorIds {
    public static final int account_refresh_header_color = R.color.account_refresh_header_color;
    public static final int text_amount_default = R.color.text_amount_default;
    public static final int text_amount_income = R.color.text_amount_income;
    /**
     * refresh_header and account_refresh_header_color read the same colour, so either name gives
     * the one id.
     */
    public static final int refresh_header = R.color.account_refresh_header_color;
    public static final int text_deleted = R.color.text_deleted;
    public static final int text_off_shelf = R.color.text_off_shelf;
    public static final int text_warning = R.color.text_warning;
    public static final int text_order_done = R.color.text_order_done;
}
