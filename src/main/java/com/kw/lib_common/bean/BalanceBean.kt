/*
 * Immutable record pairing firmId and userId with virtual, yield and frozen amounts, integral
 * points and an updateTime string.
 */
package com.kw.lib_common.bean

/**
 * Fields typed Any accept any non-null value, so readers must cast before use.
 */
data class BalanceBean(
    val bankAccoutName: Any,
    val bankAdress: Any,
    val bankNo: Any,
    val bankPhone: Any,
    val bankType: Any,
    val certNo: Any,
    val firmId: String,
    val freezeVirtualAmt: Any,
    val freezeYieldAmt: Double,
    val integral: Int,
    val updateTime: String,
    val userId: String,
    val virtualAmt: Double,
    val yieldAmt: Double
)
