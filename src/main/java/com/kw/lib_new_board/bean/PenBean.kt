/*
 * Seven settings that all have defaults, so it can be built with no arguments, with every Int at 0
 * and check false.
 */
package com.kw.lib_new_board.bean

data class PenBean(
        var size: Int = 0,
        var sizeIcTrue: Int = 0,
        var sizeIcFlase: Int = 0,
        var color: Int = 0,
        var colorIcTrue: Int = 0,
        var colorIcFlase: Int = 0,
        var check: Boolean = false)
