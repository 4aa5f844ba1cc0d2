package com.kw.lib_common.codes

/**
 * There are only two roles. Codes are strings, so compare them by value.
 */
enum class UserRole(val code: String) {
    STUDENT("300401"),
    TEACHER("300402")
}
