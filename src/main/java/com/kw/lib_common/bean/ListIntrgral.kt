/*
 * Holds one page of Record results with its paging counters.
 */
package com.kw.lib_common.bean

data class ListIntrgral(
    val current: Int,
    val pages: Int,
    val records: List<Record>,
    val size: Int,
    val total: Int
)
