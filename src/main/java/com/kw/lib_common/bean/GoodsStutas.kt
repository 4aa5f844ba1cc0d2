/*
 * Pairs a status code string with its message, as a BaseBean.
 */
package com.kw.lib_common.bean

data class GoodsStutas(
    val code: String,
    val msg: String
) : BaseBean()
