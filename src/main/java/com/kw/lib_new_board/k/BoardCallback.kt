/*
 * View contract with an int-valued item change, plus vararg change and refresh notices.
 */
package com.kw.lib_new_board.k

import com.kw.lib_common.base.RootView

interface BoardCallback : RootView {
    fun onItemChanged(`object`:Any?,value:Int)
    fun notifyChange(vararg data: Any?)
    fun notifyRefresh(vararg data:Any?)
}
