package com.kw.module_account;

/**
 * Drawables read by name; each value is the linked R value.
 */
public final class AccountDrawableIds {
    public static final int bg_price_normal = R.drawable.bg_price_normal;
    public static final int bg_price_selected = R.drawable.bg_price_selected;
    public static final int account_btn_enabled_bg = R.drawable.account_btn_enabled_bg;
    public static final int account_btn_disabled_bg = R.drawable.account_btn_disabled_bg;
}
