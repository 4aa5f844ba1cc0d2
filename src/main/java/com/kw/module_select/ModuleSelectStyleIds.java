package com.kw.module_select;

/**
 * Resource id used by this module.
 */
public final class ModuleSelectStyleIds {
  /**
   * Compile-time constant inlined into callers, so changing it requires recompiling them.
   */
  public static final int styleId = 2131820574;
}
