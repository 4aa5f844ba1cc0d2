/*
 * Immutable data class of four String properties, each with a default, so it can be built with no
 * arguments.
 */
package com.kw.lib_common.bean

data class SubjectRelsBean(
    val relId: String = "",
    val teacherId: String = "",
    val subjectId: String = "",
    val relState: String = ""
) : BaseBean()
