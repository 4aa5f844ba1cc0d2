/*
 * Single-method callback that delivers one Boolean result and can be written as a lambda.
 */
package com.kw.lib_common.callbacks

fun interface BooleanCallback {
    fun onResult(value: Boolean)
}
