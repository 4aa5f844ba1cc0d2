/*
 * Mutable holder with a no-argument constructor, so each field is set one by one after creation.
 * Every reference field starts null and every Int starts at 0, except meet.
 */
package com.kw.lib_new_board.bean

class LoadDataBean {
    var lecturer: Lecturer? = null
    var lctId: String? = null
    var lctStatus: String? = null
    var wareId: String? = null
    var user: StudentBean? = null
    var onlineCount = 0
    var userDevice = 0
    var chat = 0
    /**
     * Starts at 1 rather than 0, so an instance whose meet is never assigned reads as 1.
     */
    var meet = 1
    var muteId: List<String>? = null
    var spot: String? = null
    var specker: String? = null
    var status = 0
    var stageId: List<StudentBean>? = null
    var penUser: String? = null
    var path: List<String>? = null
    var endTime: String? = null
    var users: List<StudentBean>? = null
    var startTime: String? = null
    var sign = 0
    var wareTotalPage = 0
    var page = 0
    var pageTotal = 0
    var warePage = 0
}
