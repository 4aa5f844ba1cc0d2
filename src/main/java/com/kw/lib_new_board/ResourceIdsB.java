/*
 * Holds a fixed resource identifier and an alias of a generated array id.
 */
package com.kw.lib_new_board;

public final class ResourceIdsB { public static final int resourceId=2130903042;
    public static final int class_countDown_time = R.array.class_countDown_time;  }
