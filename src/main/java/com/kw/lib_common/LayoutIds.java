package com.kw.lib_common;

/**
 * Layout resources read by name; each value is the linked R value.
 */
public final class LayoutIds {
    public static final int dialog_hint = R.layout.dialog_hint;
    public static final int dialog_loading = R.layout.dialog_loading;
    public static final int integralToast = R.layout.integral_toast;
}
