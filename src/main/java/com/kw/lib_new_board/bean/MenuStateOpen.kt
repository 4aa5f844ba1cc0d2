/*
 * Every field has a default, so it can be built with no arguments, and status starts at -1.
 */
package com.kw.lib_new_board.bean

data class MenuStateOpen(
    var status: Int = -1,
    var userId: String = "",
    var silent: Int = 0,
    var share: Int = 0,
    var code: Int = 0,
    var count: Int = 0,
    var msg: String = ""
)
