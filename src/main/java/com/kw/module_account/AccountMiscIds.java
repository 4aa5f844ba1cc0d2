package com.kw.module_account;

/**
 * Compile-time constants, inlined into callers; edits need those callers rebuilt.
 */
public final class AccountMiscIds {
    public static final int miscId1 = 2131624079;

    public static final int miscId2 = 2131624101;

    public static final int miscId3 = 2131624102;

    // Drawables read by name; each value is the linked R value.
    public static final int ic_order_state_done = R.drawable.ic_order_state_done;
    public static final int ic_order_state_pending = R.drawable.ic_order_state_pending;
}
