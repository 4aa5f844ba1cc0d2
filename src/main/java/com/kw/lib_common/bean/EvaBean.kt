/*
 * Groups an average score, held as a string, with a list of EvaItem entries.
 */
package com.kw.lib_common.bean

data class EvaBean(
    val averageScore: String,
    val list: ArrayList<EvaItem>
)
