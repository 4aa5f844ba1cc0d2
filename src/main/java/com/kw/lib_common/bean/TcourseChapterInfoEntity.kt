package com.kw.lib_common.bean

import java.io.Serializable

/**
 * 课次编号---chapterId
 * 课次名称---chapterName
 * 听课模式 ---listenMode
 * 课次类型---chapterType
 * 课次是否收费---chapterFree
 * 课次价格---chapterPrice
 * 课次状态---chapterState
 * 课次排列---chapterOrder
 * 课次上课时间---chapterStartTime
 * 课次下课时间---chapterEndTime
 * 实际上课时间---chapterRealStartTime
 * 实际下课时间---chapterRealEndTime
 * 现在时间戳---nowTime
 * 录播状态 --- recordingState
 * 录播下载路径---chapterRecordingUrl
 * 课次录播内容---chapterRecordingContent
 * 课次视频地 ---chapterUrl
 * 课次备注---chapterRemark
 * 创建时间---createTime
 * 创建人员---createUser
 * 创建人员名称---createUserName
 */
data class TcourseChapterInfoEntity(
    val chapterDuration: Any,
    val chapterEndTime: Any,
    val chapterFree: String,
    val chapterId: String,
    val chapterName: Any,
    val chapterOrder: Int,
    val chapterPid: Any,
    val chapterPrice: Any,
    val chapterRealEndTime: Any,
    val chapterRealStartTime: Any,
    val chapterRecordingContent: Any,
    val chapterRecordingUrl: Any,
    val chapterRemark: Any,
    val chapterStartTime: Any,
    val chapterState: String,
    val chapterType: String,
    val chapterUrl: Any,
    val classPattern: Any,
    val courseId: String,
    val courseName: Any,
    val createTime: String,
    val createUser: String,
    val createUserName: Any,
    val firmId: String,
    val ifOpen: Any,
    val lecturerId: Any,
    val lecturerName: Any,
    val listenMode: String,
    val nowTime: Any,
    val password: Any,
    val recordingState: String,
    val teachingTime: Any,
    val unitId: Any,
    val unitName: String,
    val unitType: String,
    val videoId: Any,
    val ware: Any,
    val wareFileType: Any,
    val wareId: Any
):Serializable
