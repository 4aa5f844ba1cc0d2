/*
 * A serializable bean pairing a title with ItemFitBean items.
 */
package com.kw.lib_common.bean

import java.io.Serializable

class MyFitBean: BaseBean(), Serializable {
    var title :String ?= null
    /**
     * Starts empty, but callers may still assign null.
     */
    var list :MutableList<ItemFitBean>? = ArrayList()
}
