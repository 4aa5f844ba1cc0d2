/*
 * Wraps a typed payload with a numeric code and message; RESULT names the data key.
 */
package com.kw.lib_common.bean

data class HttpResult<T>(
    var data: T,
    var code: Int,
    var msg: String
) {
    companion object {
        const val RESULT = "data"
    }
}
