/*
 * Plain class, not a data class, holding two mutable nullable password strings that start as null.
 */
package com.kw.lib_common.bean

class UpChangePWDBean : BaseBean() {
    var newPassword: String? = null
    var password: String? = null
}
