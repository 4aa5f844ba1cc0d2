package com.kw.lib_common.bean

/**
 * 用户
 */
data class User(
    val addType: String = "",
    var certNo: String = "",
    var certType: String? = "",
    val createTime: String = "",
    val createUserId: String = "",
    var education: String? = "",
    var email: String = "",
    var emergencyMobile: String = "",
    var emergencyName: String = "",
    val firmId: String = "",
    val groupedId: String = "",
    val groupedPid: String = "",
    var liveAdress: String = "",
    var mobile: String = "",
    var nickName: String = "",
    val password: String = "",
    val rejectRemark: String = "",
    val roleId: String = "",
    val roleIdList: List<String>? = null,
    val roleName: String = "",
    val salt: String = "",
    val status: String = "",
    var systemType: String? = "",
    var userBirthday: String? = "",
    var userHeadPortait: String = "",
    val userId: String = "",
    var userNo: String = "",
    var userSex: String = "",
    val userType: String = "",
    var username: String = ""
) : BaseBean()
