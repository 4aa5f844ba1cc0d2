/*
 * Mutable holder with nullable id and lists; its ints default to zero.
 */
package com.kw.lib_new_board.bean

class CutBoardOrWareBean {
    var id: String? = null
    var page = 0
    var total = 0
    var path: List<String>? = null
    var data: List<String>? = null
    var isBord = 0
}
