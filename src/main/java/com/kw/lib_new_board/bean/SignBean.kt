/*
 * Three mutable Int fields that each start at 0 and are set after construction.
 */
package com.kw.lib_new_board.bean

class SignBean {
    var remain = 0
    var duration = 0
    var count = 0
}
