/*
 * Checks whether a double is whole, tolerating tiny excess above an integer.
 */
package com.kw.lib_common.utils

object MathUtils {
    // 判断是否为整数
    fun isWhole(num: Double): Boolean = num - Math.floor(num) < 1e-10  // 考虑浮点数误差
}
