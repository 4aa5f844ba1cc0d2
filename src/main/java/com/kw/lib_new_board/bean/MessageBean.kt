/*
 * Holds six nullable String fields that stay null until each is assigned after construction.
 */
package com.kw.lib_new_board.bean

class MessageBean {
    var logId: String? = null
    var msg: String? = null
    var type: String? = null
    var userId: String? = null
    var userName: String? = null
    var userType: String? = null
}
