package com.kw.module_account;

/**
 * Compile-time constants, inlined into callers; edits need those callers rebuilt.
 */
public final class AccountMiscIds {
    public static final int miscId1 = 2131624079;

    public static final int miscId2 = 2131624101;

    public static final int miscId3 = 2131624102;
}
