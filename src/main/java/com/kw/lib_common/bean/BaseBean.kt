/*
 * Open Serializable base giving subclasses a nullable, mutable updateTime string.
 */
package com.kw.lib_common.bean

import java.io.Serializable

open class BaseBean : Serializable {

    var updateTime: String? = null
}
