package com.kw.lib_common;

/**
 * Layout resources read by name; each value is the linked R value.
 */
public final class LayoutIds {
    public static final int dialog_hint = R.layout.dialog_hint;
    public static final int dialog_loading = R.layout.dialog_loading;
    public static final int integralToast = R.layout.integral_toast;
    public static final int activity_band = R.layout.activity_band;
    public static final int activity_forget = R.layout.activity_forget;
    public static final int activity_login = R.layout.activity_login;
    public static final int activity_protocol = R.layout.activity_protocol;
    public static final int activity_register = R.layout.activity_register;
    public static final int fragment_login = R.layout.fragment_login;
    public static final int item_tab_login = R.layout.item_tab_login;
}
