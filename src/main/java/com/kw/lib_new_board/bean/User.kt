/*
 * Immutable data class without defaults, so all eight constructor values must be supplied.
 */
package com.kw.lib_new_board.bean

data class User(val userChat: Int, val userDevice: Int, val userHand: Int, val userId: String, val userName: String, val userPortrait: String, val userSign: Int, val audio: Int)
