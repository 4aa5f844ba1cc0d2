package com.kw.lib_common.bean

import java.io.Serializable

/**
 * @Description   课程列表
 */
data class ListBean(
    val chapterDuration: Int,
    val chapterEndTime: String,
    val chapterFree: String,
    val chapterId: String,
    val chapterOrder: Int,
    val chapterPID: String,
    val chapterPrice: Any,
    val chapterRemark: String,
    val chapterStartTime: String,
    val NICK_NAME: String,
    val chapterState: String,
    val chapterName: String,  //课程章节名
    val courseId: String,
    val courseName: String,
    val createTime: String,
    val createUser: String,
    val createUserName: String,
    val firmId: String,
    val lecturerId: String,
    val lecturerName: String,
    val listenMode: String,
    val nowTime: String,
    val password: String,
    val signUpNum: Int,
    val sort: Int,
    val sort1: Int,
    val subjectSmallType: String,
    val subjectType: String,
    var countDown: Long,
    var needCountDown: Boolean,
    var longNowTime: Long,
    var chapterRealStartTime: String,
    var chapterRealEndTime: String,
    var courseType :String,
    var recordingState: String
) : Serializable
