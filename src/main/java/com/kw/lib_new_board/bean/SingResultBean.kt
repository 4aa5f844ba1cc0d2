/*
 * Immutable result combining a key, two Int counts and a list of NotSignin entries.
 */
package com.kw.lib_new_board.bean

data class SingResultBean(
    val key: String,
    val notSignins: List<NotSignin>,
    val signin: Int,
    val total: Int
)
