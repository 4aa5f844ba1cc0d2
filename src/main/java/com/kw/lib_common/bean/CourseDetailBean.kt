/*
 * Holds the detail fields of one course as an immutable data class extending BaseBean, so equals,
 * hashCode, copy and toString are built from every constructor property. Only isShop and
 * putawayState may be null, and the Any-typed fields keep whatever runtime type is stored in them.
 */
package com.kw.lib_common.bean

/**
 * Only courseTotalPrice is numeric among the price values; cashPay, integralPay and integralPrice
 * are Strings, so they need parsing before arithmetic.
 */
data class CourseDetailBean(
    val attendState: Any,
    val buyBase: Int,
    val colectNum: Int,
    val courseBuyNumber: Int,
    val courseChapterNumber: Int,
    val courseDetails: String,
    val courseEndTime: String,
    val courseFileId: Any,
    val courseId: String,
    val courseImg: Any,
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
    val createTime: String,
    val createUser: Any,
    val createUserName: Any,
    val firmId: String,
    val gradesType: Any,
    val isMutiple: String,
    val isShop: String?,
    val lecturer: String,
    val lecturerName: Any,
    val nextChapterTime: String,
    val publishTime: String,
    val putawayState: String?,
    val subjectName: String,
    val subjectSmallName: String,
    val subjectSmallType: String,
    val subjectType: String,
    val totalClassHours: Any,
    val viewNumber: Any,
    val vipFree: String,
    //积分价格
    val integralPrice: String,
    //是否享受折扣所需积分
    val isIntegralPromote: String,
    //课程现金支付金额
    val cashPay: String,
    //课程积分支付积分
    val integralPay: String
):BaseBean()
