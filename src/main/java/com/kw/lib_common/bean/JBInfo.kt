/*
 * Holds one page of JBItem records plus page and total counts.
 */
package com.kw.lib_common.bean

data class JBInfo(
    val currPage: Int,
    val list: List<JBItem>,
    val pageSize: Int,
    val totalCount: Int,
    val totalPage: Int
)
