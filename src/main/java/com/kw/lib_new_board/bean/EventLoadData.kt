/*
 * Record of one load event's fields. Only chat, path, warePage and wareTotalPage are var, so only
 * those four can be reassigned after construction. Generated equality compares every property.
 */
package com.kw.lib_new_board.bean

data class EventLoadData(
    var chat: String,
    val courseId: String,
    val endTime: String,
    val lctId: String,
    val lctStatus: String,
    val lecturer: Lecturer,
    val meet: String,
    val muteId: List<Any>,
    val page: Int,
    val pageTotal: Int,
    var path: List<String>,
    val penUser: String,
    val roomId: String,
    val sign: Int,
    val specker: String,
    val spot: String,
    val stageId: List<User>,
    val startTime: String,
    val status: Int,
    val users: List<User>,
    val wareId: String,
    var warePage: Int,
    var wareTotalPage: Int,
)
