/*
 * Mutable record pairing an answer value and title with a checked flag.
 */
package com.kw.lib_new_board.bean

data class AnswerBean(
    var value: String,
    var title: String,
    var check: Boolean
)
