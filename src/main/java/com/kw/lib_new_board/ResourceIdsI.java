/*
 * Holds two fixed int resource identifier constants for this module.
 */
package com.kw.lib_new_board;

public final class ResourceIdsI { public static final int firstId=2131886790;public static final int secondId=2131886791;  }
