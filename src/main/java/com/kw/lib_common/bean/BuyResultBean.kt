/*
 * Immutable data holder grouping a course name, transaction time, Double order amount and an
 * IntegralResult.
 */
package com.kw.lib_common.bean

data class BuyResultBean(
    val courseName: String,
    val transactTime: String,
    val orderAmt: Double,
    val integral: IntegralResult
) : BaseBean()
