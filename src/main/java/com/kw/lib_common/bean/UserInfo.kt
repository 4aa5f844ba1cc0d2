/*
 * Groups a user, a teacher record and subject relations into one bean.
 */
package com.kw.lib_common.bean

data class UserInfo(
    val subjectRels: MutableList<SubjectRelsBean>,
    val tteacherInfo: TteacherInfo,
    val user: User
): BaseBean()
