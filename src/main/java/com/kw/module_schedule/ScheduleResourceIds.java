/*
 * Holds two public static final int values that differ by one.
 */
package com.kw.module_schedule;

public final class ScheduleResourceIds {
    public static final int resourceId1 = 2131886806;

    public static final int resourceId2 = 2131886807;
}
