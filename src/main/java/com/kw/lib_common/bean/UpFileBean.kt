/*
 * Mutable bean of page number, type code, wareParId and path, defaulting to zero or empty.
 */
package com.kw.lib_common.bean

class UpFileBean : BaseBean() {
    var pageNum: Int = 0
    var type: Int = 0
    var wareParId: String = ""
    var path: String = ""
}
