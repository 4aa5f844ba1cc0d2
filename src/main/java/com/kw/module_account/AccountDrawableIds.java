package com.kw.module_account;

/**
 * Drawables read by name; each value is the linked R value.
 */
public final class AccountDrawableIds {
    public static final int account_btn_enabled_bg = R.drawable.account_btn_enabled_bg;
    public static final int account_btn_disabled_bg = R.drawable.account_btn_disabled_bg;
}
