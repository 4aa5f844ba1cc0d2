/*
 * Keeps a token and update time, both mutable and null until set.
 */
package com.kw.lib_common.bean

class Coustom {
    var token: String ?= null
    var updateTime: String ?= null
}
