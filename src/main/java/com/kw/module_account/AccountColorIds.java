package com.kw.module_account;

/**
 * Colours read by name; each value is the linked R value.
 */
public final class AccountColorIds {
    public static final int account_refresh_header_color = R.color.account_refresh_header_color;
    public static final int text_amount_default = R.color.text_amount_default;
    public static final int text_amount_income = R.color.text_amount_income;
}
