/*
 * Bundles an optional User, TteacherInfo and SubjectRelsBean list, all null by default.
 */
package com.kw.lib_common.bean

data class UpInfoBean(var user: User? = null, var tteacherInfo: TteacherInfo? = null, var subjectRels: List<SubjectRelsBean>? = null):BaseBean()
