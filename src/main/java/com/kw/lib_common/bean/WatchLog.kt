/*
 * Immutable value returned by chapterUserLog; duration and durationRate are Int, while
 * finishedTime is typed Any and needs a cast.
 */
package com.kw.lib_common.bean

data class WatchLog(
    val chapterId: String,
    val courseId: String,
    val createTime: String,
    val duration: Int,
    val durationRate: Int,
    val finishedTime: Any,
    val isFinished: String,
    val logId: String,
    val studyTime: String,
    val totalViewRecord: String,
    val userId: String,
    val userName: String,
    val viewRecord: String
)
