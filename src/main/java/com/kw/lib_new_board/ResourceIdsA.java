/*
 * Holds one fixed int resource identifier constant for this module.
 */
package com.kw.lib_new_board;

public final class ResourceIdsA { public static final int resourceId=2130771992;  }
