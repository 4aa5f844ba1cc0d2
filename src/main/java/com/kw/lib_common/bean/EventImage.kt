/*
 * Carries one ware file's name, path, type, size and state, together with paging and audit fields,
 * as an immutable value.
 */
package com.kw.lib_common.bean

/**
 * Eleven properties are typed Any, so readers must check or cast them before use, and generated
 * equality compares them by their own equals.
 */
data class EventImage(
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
    val subjectSmallType: Any,
    val subjectType: String,
    val updateTime: String,
    val updateUser: Any,
    val wareExt: String,
    val wareFilePath: String,
    val wareFileType: String,
    val wareId: String,
    val wareName: String,
    val wareParId: String,
    val wareRemark: Any,
    val wareSize: String,
    val wareState: String
)
