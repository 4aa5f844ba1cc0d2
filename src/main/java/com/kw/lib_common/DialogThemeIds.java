package com.kw.lib_common;

/**
 * Style resources read by name; each value is the linked R value.
 */
public final class DialogThemeIds {
    public static final int CommonDialog = R.style.CommonDialog;
    public static final int switchDialogTheme = R.style.CommonDialog;
    public static final int InputDialogAnimation = R.style.InputDialogAnimation;
}
