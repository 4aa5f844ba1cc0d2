/*
 * Holds four values, where userDevice can be reassigned but the three strings are read-only.
 */
package com.kw.lib_new_board.bean

data class Lecturer(
        var userDevice: Int,
        val userId: String,
        val userName: String,
        val userPortrait: String
)
