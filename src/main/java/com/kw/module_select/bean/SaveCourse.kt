/*
 * Holds a chapter id and an integer time, which default to empty and zero.
 */
package com.kw.module_select.bean

data class SaveCourse(
    var charpterId: String="",
    var time: Int=0,
)
