/*
 * Gives the account screens' price, button and payment backgrounds fixed field names, so callers
 * pick a drawable through one of these constants.
 */
package com.kw.module_account;

/**
 * Drawables read by name; each value is the linked R value.
 */
public final class AccountDrawableIds {
    /**
     * The background pair for a price option: unselected, then selected.
     */
    public static final int bg_price_normal = R.drawable.bg_price_normal;
    public static final int bg_price_selected = R.drawable.bg_price_selected;
    /**
     * The background pair for a button that can be enabled or disabled.
     */
    public static final int account_btn_enabled_bg = R.drawable.account_btn_enabled_bg;
    public static final int account_btn_disabled_bg = R.drawable.account_btn_disabled_bg;
    public static final int bg_btn_pay = R.drawable.bg_btn_pay;
    public static final int bg_btn_invoice = R.drawable.bg_btn_invoice;
    /**
     * Holds a literal number rather than an R reference, so it does not change when R's values do.
     */
    public static final int drawableId = 2131820604;
}
