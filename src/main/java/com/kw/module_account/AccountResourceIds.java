/*
 * Holds a single public static final int whose value is fixed.
 */
package com.kw.module_account;

public final class AccountResourceIds {
    public static final int resourceId = 2131165286;
}
