/*
 * Holds one evaluation record; teacherName and teacherReply are the only mutable properties, so
 * their values, and the generated hashCode, can change after construction.
 */
package com.kw.lib_common.bean

data class EvaItem(
    val content: String,
    val courseId: String,
    val date: String,
    val firmId: String,
    val id: String,
    val score: String,
    val teacherId: String,
    var teacherName: String,
    var teacherReply: String,
    val userHeadPortait: String,
    val userId: String,
    val username: String
)
