/*
 * Immutable pairing of a count with a user name; SingResultBean holds a list of these.
 */
package com.kw.lib_new_board.bean

data class NotSignin(
    val notSigninCount: Int,
    val userName: String
)
