/*
 * Holds one page of ItemFitBean results with its page number, page size and total counts, and can
 * be serialized.
 */
package com.kw.lib_common.bean

import java.io.Serializable

data class FitBean(
    val currPage: Int,
    val list: List<ItemFitBean>,
    val pageSize: Int,
    val totalCount: Int,
    val totalPage: Int
) : BaseBean(), Serializable
