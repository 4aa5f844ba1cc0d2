package com.kw.lib_common.codes

/**
 * There are only two roles. Codes are strings, so compare them by value.
 */
enum class UserRole(val code: String) {
    STUDENT("300401"),
    TEACHER("300402");

    // The code under the name the schedule screens read.
    val identity get() = code
}
