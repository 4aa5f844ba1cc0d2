/*
 * Holds one course ware file record as an immutable data class with value equality, with its base
 * behaviour coming from BaseBean.
 */
package com.kw.lib_common.bean

/**
 * Fields typed Any accept any value type, so callers must check or cast them before use.
 */
data class CourseFile(
    val chapterId: Any,
    val createName: Any,
    val createTime: String,
    val createUser: String,
    val downloads: Int,
    val firmId: String,
    val isSelect: Any,
    val limit: Any,
    val page: Any,
    val pageNum: Int,
    val subjectName: Any,
    val subjectSmallName: Any,
    val subjectSmallType: String,
    val subjectType: String,
    val updateUser: Any,
    val wareExt: String,
    val wareFilePath: String,
    val wareFileType: String,
    val wareId: String,
    val wareName: String,
    val wareParId: Any,
    val wareRemark: Any,
    val wareSize: String,
    val wareState: String
) : BaseBean()
