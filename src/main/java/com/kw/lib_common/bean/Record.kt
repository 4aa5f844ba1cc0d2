/*
 * Immutable data class for one integral record: counts before and after, amount, direction and
 * type, with limitNum and optUser typed only as Any.
 */
package com.kw.lib_common.bean

data class Record(
    val afterIntegral: Int,
    val beforeIntegral: Int,
    val configId: String,
    val configName: String,
    val direction: String,
    val id: String,
    val integralNum: Int,
    val integralType: String,
    val limitNum: Any,
    val optTime: String,
    val optUser: Any,
    val userId: String
)
