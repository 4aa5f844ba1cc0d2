/*
 * Holds one course record as a single Kotlin data class that can go through Java serialization and
 * be shown in a multi-type list from the BaseRecyclerViewAdapterHelper library. That list adapter
 * reads itemType to choose a layout, and itemType always follows the mutable type field.
 */
package com.kw.lib_common.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * Equality, hashCode and copy cover every constructor field. Only startChapterId and
 * userHeadPortait may be null, and only type has a default value. Flags such as isCollection,
 * isShop and showHint are var, so list code can change them in place.
 */
data class CourseItem(
    var isEvaluation: Int,
    val allNumber23: Int,
    val attendState: String,
    val buyBase: Int,
    val recordNumber: Int,
    val cashPay: String,
    val channelId: String,
    val chapterStartTime: String,
    val colectNum: Int,
    val courseBuyNumber: Int,
    val courseChapterNumber: Int,
    val courseDetails: String,
    val courseEndTime: String,
    val courseFileId: String,
    var courseId: String,
    val courseImg: String,
    val courseMaxNumber: Int,
    val courseMinNumber: Int,
    val courseName: String,
    val courseRemark: String,
    val courseShare: String,
    val courseShareUrl: String,
    val courseStartTime: String,
    val courseState: String,
    val courseTotalPrice: Double,
    val courseType: String,
    val courseUrl: String,
    val createTime: String,
    val createUser: String,
    val createUserName: String,
    val firmId: String,
    val gradesType: String,
    val guestNumber: String,
    val ifOpen: String,
    val integralPay: String,
    val integralPrice: Int,
    val isAd: String,
    var isCollection: Int,
    val isIntegralPromote: String,
    val isIos: String,
    val isMutiple: String,
    var isShop: String,
    var isShop2: String,
    val isTop: String,
    val lecturer: String,
    val lecturerName: String,
    val nextChapterTime: String,
    val publishTime: String,
    val putawayState: String,
    val recordStatus: String,
    val subjectName: String,
    val subjectSmallName: String,
    val subjectSmallType: String,
    val subjectType: String,
    val topTime: String,
    val totalClassHours: String,
    val vipFree: String,
    val allNumber: Int,
    val endNumber: Int,
    val lbEndNumber: Int,
    val waitChapterIdNumber: Int,
    val waitChapterId: String,
    val chapterIdNumber: Int,
    val startChapterId: String?,
    val userHeadPortait: String?,
    var type: Int = 0,
    var showHint: Boolean,
    var isView: Int,
) : BaseBean(), Serializable, MultiItemEntity {
    // The getter reads type on each call, so after setting type = 2 the next lookup returns 2, and
    // an unset type returns 0.
    override val itemType: Int get() = type
}
