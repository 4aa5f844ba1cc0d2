package com.kw.lib_common.bean

class MessageEvent {
    var id: String? = null
    var videoid: String? = null
    /**
     * Plain class, so equality is by reference; alpha alone defaults to 255.
     */
    var alpha: Int = 255
    var time: Long = 0
    var num: Int = 0
    var name: String? = null
    var data: String? = null
    var isTeacher: Boolean = false
    var cantUse: Boolean = false
    var isChange: Boolean = false
    // The same flag under the name the feed sets it by.
    var change: Boolean
        get() = isChange
        @JvmName("changeTo") set(value) { isChange = value }
}
