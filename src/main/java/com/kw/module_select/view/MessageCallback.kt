/*
 * Callback that receives a single text message as a String.
 */
package com.kw.module_select.view

interface MessageCallback {
    fun onMessage(msg: String)
}
