package com.kw.lib_common.base

/**
 * 功能：持有RootView的引用
 */
open class RootViewHolder {
    private var rootView: RootView? = null

    /**
     * Holds at most one RootView; attaching again replaces it, and detach makes getRootView return
     * null.
     */
    open fun attach(mRootView: RootView){
        rootView=mRootView
    }
    open fun detach(){
        rootView=null
    }
    fun getRootView():RootView?{
        return rootView
    }
}
