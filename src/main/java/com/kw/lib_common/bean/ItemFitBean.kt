package com.kw.lib_common.bean

import java.io.Serializable

/**
 * Tree node whose list holds child nodes; as it is Serializable, the whole subtree serializes with
 * it.
 */
data class ItemFitBean(
    val firmId: String = "",
    var id: String = "",
    val pid: String = "",
    var subjectName: String = "",  // 标题
    val subjectState: String = "",
    val subjectTypeName: String = "",
    val subjectTypeValue: String = "",
    val subjectValue: String = "",
    var tier: Int = 0,   // 层级
    var isCheck: Boolean = false,
    var list: MutableList<ItemFitBean>? = mutableListOf()  // 子集
) : Serializable {
    // The same flag under the name most screens use.
    var check: Boolean
        get() = isCheck
        @JvmName("checkTo") set(value) { isCheck = value }
}
