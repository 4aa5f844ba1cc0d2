package com.kw.module_select;

/**
 * Resource id used by this module.
 */
public final class ModuleSelectStringIds {
  /**
   * Compile-time constant inlined into callers, so changing it requires recompiling them.
   */
  public static final int stringId = 2131886802;
}
