/*
 * Models one chapter entry of a course catalog as a node for the BaseRecyclerViewAdapterHelper
 * node-tree adapter, and it is Serializable so the whole entry can be serialized as one object.
 */
package com.kw.lib_common.bean

import com.chad.library.adapter.base.entity.node.BaseNode
import java.io.Serializable

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor.
 * The var fields (courseType, chapterPosition, look, isView, viewSecond) can change after
 * construction, and because they are data-class properties, changing them also changes equals and
 * hashCode.
 */
data class CatalogItemBean(
    var courseType: String = "",//课程类型
    var chapterPosition: String = "",//课程在课表里的位置
    val chapterDuration: Double = 0.0,//章节时长
    val chapterEndTime: String = "",//结束时间
    val chapterFree: String = "",
    val chapterId: String = "",//章节id
    val chapterName: String = "",//章节名称
    val chapterOrder: Int = 0,//章节排序
    val chapterPid: String = "",
    val chapterPrice: String = "",
    val chapterRealEndTime: String = "",//实际结束时间
    val chapterRealStartTime: String = "",//实际开始时间
    val chapterRemark: String = "",//章节描述
    val chapterStartTime: String = "",//开始时间
    val chapterState: String = "",//章节状态
    val chapterType: String = "",//章节类型
    val chapterUrl: String = "",
    val classPattern: String = "",
    val courseId: String = "",//所属课程id
    val createTime: String = "",//创建时间
    val createUser: String = "",//创建者
    val createUserName: String = "",//创建者姓名
    val finishedRate: Int = 0,//完成率
    val firmId: String = "",//厂商id
    val lecturerId: String = "",//老师id,
    val lecturerName: String = "",//老师姓名
    val listenMode: String = "",//听课模式
    val password: String = "",//播放密码
    val recordingState: String = "",//录播服务状态
    val chapterRecordingUrl: String = "",//录播地址
    val unitId: String = "",//单位编码
    val unitName: String = "",//单位名称
    val unitType: String = "",//单位类型
    val videoId: String = "",//视频信息Id
    val viewRecord: String = "",//播放记录
    var look:Boolean = false,
    val wareRemark:Int = 0,
    var isView:Int = 0,
    var viewSecond:String = ""//已经学习的秒数
) : BaseNode(),Serializable {
    // This is a getter with no backing field, so every read returns null and the item always has
    // no children.
    override val childNode: MutableList<BaseNode>?
        get() = null

}
