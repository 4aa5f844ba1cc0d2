package com.kw.lib_common.base

/**
 * 功能：持有RootView的引用
 */
open class RootViewHolder<V> {
    private var rootView: V? = null

    /**
     * Holds at most one view; attaching again replaces it, and detach makes getView return
     * null.
     */
    open fun attachView(mRootView: V){
        rootView=mRootView
    }
    open fun detachView(){
        rootView=null
    }
    fun getView():V?{
        return rootView
    }
    val view @JvmName("viewOf") get() = rootView

    // The same under the names some screens use.
    open fun attach(mRootView: V) = attachView(mRootView)
    open fun detach() = detachView()
}
