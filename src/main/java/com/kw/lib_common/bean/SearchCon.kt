/*
 * Holds one page of SearchInfo results with its paging counts.
 */
package com.kw.lib_common.bean

data class SearchCon(
    val currPage: Int,
    val list: List<SearchInfo>,
    val pageSize: Int,
    val totalCount: Int,
    val totalPage: Int
)
