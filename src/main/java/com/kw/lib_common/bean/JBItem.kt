/*
 * Describes one user linked to a course id, with mobile, names, enrolment way, time and user type.
 */
package com.kw.lib_common.bean

data class JBItem(
    val certNo: Any,
    val courseId: String,
    val enrollWay: String,
    val id: String,
    val mobile: String,
    val nickName: String,
    val shopTime: String,
    val userId: String,
    val userSex: String,
    val userType: String,
    val username: String
)
