/*
 * Holds one fixed integer resource identifier as a compile-time constant.
 */
package com.kw.lib_common;

public final class ResourceIdHolder {
    public static final int resourceId = 2131165273;
}
