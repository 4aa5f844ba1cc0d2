/*
 * Holds one integral amount together with its type code and type name.
 */
package com.kw.lib_common.bean

data class IntegralResult(
    val integral: Int,
    val integralTypeName: String,
    val integralType: String
)
