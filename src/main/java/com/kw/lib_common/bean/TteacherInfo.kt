/*
 * Data class extending BaseBean where every property has a default, so it can be built with no
 * arguments.
 */
package com.kw.lib_common.bean

data class TteacherInfo(
        val area: Any? = null,
        var education: String = "",
        val educationAge: Any? = null,
        val firmId: String = "",
        var goodSubject: String? = "",
        val motto: Any? = null,
        val teacherId: String = "",
        val teacherLevel: Any? = null,
        val teacherNo: String = "",
        var teacherRemark: String = "",
        val teachingExperience: Any? = null,
        val technicalPost: Any? = null,
        val userId: String = "",
        val workStartTime: String = "",
) : BaseBean()
