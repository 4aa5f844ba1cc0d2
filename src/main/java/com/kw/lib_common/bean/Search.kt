/*
 * Holds one page of SearchItem results together with its paging counts.
 */
package com.kw.lib_common.bean

data class Search(
    val currPage: Int,
    val list: List<SearchItem>,
    val pageSize: Int,
    val totalCount: Int,
    val totalPage: Int
)
