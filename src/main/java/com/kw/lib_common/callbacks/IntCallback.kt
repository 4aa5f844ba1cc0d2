/*
 * Single-method callback that delivers one Int result and can be written as a lambda.
 */
package com.kw.lib_common.callbacks

fun interface IntCallback {
    fun onResult(value: Int)
}
