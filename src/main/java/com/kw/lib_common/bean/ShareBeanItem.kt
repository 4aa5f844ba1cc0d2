/*
 * Immutable record of one share entry: course and chapter identifiers, sharer details, share link
 * and code, and numeric statistics.
 */
package com.kw.lib_common.bean

/**
 * Extends BaseBean, and unlike SearchInfo has no defaults, so every field must be supplied.
 */
data class ShareBeanItem(
    val chapterId: String,
    val chapterName: String,
    val convertNum: Int,
    val convertRate: Double,
    val courseId: String,
    val courseName: String,
    val firmId: String,
    val shareCode: String,
    val shareId: String,
    val shareMobile: String,
    val shareTime: String,
    val shareUrl: String,
    val shareUser: String,
    val shareUserName: String,
    val touristNum: Int,
    val transmitNum: Int
):BaseBean()
