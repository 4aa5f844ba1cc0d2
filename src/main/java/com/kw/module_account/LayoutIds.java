package com.kw.module_account;

/**
 * Layouts read by name; each value is the linked R value.
 */
public final class LayoutIds {
    public static final int account_activity_change_pwd = R.layout.account_activity_change_pwd;
}
