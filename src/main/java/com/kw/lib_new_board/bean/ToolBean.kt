/*
 * Mutable data class whose equality and copy() cover all five defaulted properties.
 */
package com.kw.lib_new_board.bean

data class ToolBean(
        var name: String = "",
        var icTrue: Int = 0,
        var icFalse: Int = 0,
        var check: Boolean = false,
        var isAnim: Boolean = false
)
