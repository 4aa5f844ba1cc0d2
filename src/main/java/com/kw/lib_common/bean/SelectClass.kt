/*
 * Immutable pair of two integer values, tea and stu.
 */
package com.kw.lib_common.bean

data class SelectClass(
    val tea: Int,
    val stu: Int
)
