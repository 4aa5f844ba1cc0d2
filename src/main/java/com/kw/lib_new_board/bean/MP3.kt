/*
 * Immutable value of five fields, with equality, hashing and copy() generated by the data class.
 */
package com.kw.lib_new_board.bean

data class MP3(
    val seek: Int,
    val status: Int,
    val title: String,
    val type: String,
    val url: String
)
