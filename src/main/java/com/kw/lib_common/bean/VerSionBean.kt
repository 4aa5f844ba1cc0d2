/*
 * Mutable holder for checkVersion's result; every field may be null.
 */
package com.kw.lib_common.bean

class VerSionBean {
    var app_type: String? = null
    var app_version: String? = null
    var version_remark: String? = null
    var url: String? = null
}
