/*
 * Holds one page of CharpterItem entries with its page number, page size, total count and total
 * pages.
 */
package com.kw.lib_common.bean

data class Charpter(
    val currPage: Int,
    val list: List<CharpterItem>,
    val pageSize: Int,
    val totalCount: Int,
    val totalPage: Int
)  : BaseBean()
