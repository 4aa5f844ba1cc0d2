package com.kw.lib_common.bean

/**
 * Only the two actual start and end times are var, so they can change after construction. Because
 * this is a data class, changing them also changes equals and hashCode. Times and durations are
 * held as plain strings.
 */
data class ScheduleDetailBean(
    val chapterDuration: String,//时长
    val chapterEndTime: String,//结束时间
    val chapterFree: String,//是否免费
    val chapterId: String,//课节id
    val chapterName: String,//名称
    val chapterOrder: Int,
    val chapterPid: String,
    val chapterPrice: Any,
    val chapterRemark: String,
    val chapterStartTime: String,//开始时间
    val chapterState: String,//状态
    val chapterType: String,//类型
    val chapterUrl: String,//地址
    val courseId: String,//课程id
    val courseName: String,
    val createTime: String,//创建时间
    val createUser: String,//创建人
    val createUserName: String,//创建人姓名
    val firmId: String,//机构id
    val lecturerId: String,//讲师id
    val lecturerName: String,//讲师名称
    val listenMode: String,
    val nowTime: String,//当前时间
    val password: String,//密码
    val unitId: String,
    val unitName: String,
    val unitType: String,
    val videoId: String,//视频ID
    val ware: Any,
    val wareId: Any,
    var chapterRealStartTime:String,  //实际开始时间
    var chapterRealEndTime:String//实际结束时间
) : BaseBean()
