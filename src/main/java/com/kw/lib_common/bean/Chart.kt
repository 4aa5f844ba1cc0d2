/*
 * Holds one message record with its sender details, serializable through Java object
 * serialization.
 */
package com.kw.lib_common.bean

import java.io.Serializable

/**
 * Every field defaults to an empty string, so a no-argument instance can be built; fields
 * inherited from BaseBean stay outside the generated equals and copy.
 */
data class Chart(
    val chapterId: String="",
    var content: String="",
    var msg: String="",
    var date:String="",
    val firmId: String="",
    val id: String="",
    var type: String="",
    val userHeadPortait: String="",
    var userId: String="",
    var username: String="",
    var userName: String="",
    val userType: String=""
) : BaseBean(), Serializable
