/*
 * Pairs a result string with an integer type code.
 */
package com.kw.lib_common.bean

data class SearchItem(
    val result: String,
    val type: Int
)
