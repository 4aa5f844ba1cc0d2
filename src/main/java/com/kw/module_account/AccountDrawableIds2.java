package com.kw.module_account;

/**
 * Compile-time constant, inlined into callers; changing it requires recompiling them.
 */
public final class AccountDrawableIds2 {
    public static final int drawableId = 2131820604;
}
