/*
 * Immutable record of one search subject entry, with every field defaulted so an instance can be
 * built without arguments.
 */
package com.kw.lib_common.bean

import java.io.Serializable

/**
 * Implements Serializable, so instances can be written with Java object serialization; its field
 * types are also serializable.
 */
data class SearchInfo(
    val createName: String = "",
    val createTime: String= "",
    val createUser: String= "",
    val firmId: String= "",
    val id: String= "",
    val pid: String = "",
    val subjectName: String= "",
    val subjectState: String= "",
    val subjectTypeName: String= "",
    val subjectTypeValue: String= "",
    val subjectValue: String= "",
    val tier: Int= 0
):Serializable
