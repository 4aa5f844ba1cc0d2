/*
 * Groups an Obtain count and the current balance with a ListIntrgral.
 */
package com.kw.lib_common.bean

data class IntegralBean(
    val Obtain: Int,
    val currentBalance: Int,
    val list: ListIntrgral
) : BaseBean()
