package com.kw.lib_common.base

/**
 * 功能：刷新View 接口
 */
interface RootView {

    /**
     * 子类实现前台刷新
     */
    fun refresh() {}
}
