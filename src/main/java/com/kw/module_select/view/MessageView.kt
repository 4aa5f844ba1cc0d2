/*
 * View contract extending RootView that receives a single text message.
 */
package com.kw.module_select.view

import com.kw.lib_common.base.RootView

interface MessageView:RootView {
    fun onMessage(msg: String)
}
