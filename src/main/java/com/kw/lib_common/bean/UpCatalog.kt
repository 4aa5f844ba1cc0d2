/*
 * Data class holding one mutable courseId with a default value.
 */
package com.kw.lib_common.bean

data class UpCatalog(
        var courseId: String = ""
) : BaseBean()
