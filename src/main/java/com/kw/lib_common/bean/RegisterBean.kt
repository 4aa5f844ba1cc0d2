/*
 * Immutable data class carrying a registration result's token, user id, status and profile fields;
 * Serializable lets it be written out whole.
 */
package com.kw.lib_common.bean

import java.io.Serializable

data class RegisterBean(
    val expire: Int,
    val nickName: String,
    val token: String,
    val user_id: String,
    val userStatus: String,
    val userType: String,
    val firmapprovconfig: String,
    val code: Int,
    val openId: String,
    val sex: String,
    val unionId: String,
    val username: String
) : BaseBean(), Serializable
