/*
 * Holds two fixed int resource identifier constants for this module.
 */
package com.kw.lib_new_board;

public final class ResourceIdsH { public static final int firstId=2131755011;public static final int secondId=2131755012;  }
