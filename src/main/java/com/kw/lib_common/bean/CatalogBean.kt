/*
 * Builds an expandable tree node for the BaseExpandNode adapter model that is also Serializable,
 * holding catalog items, a number, a state and a chapter entity.
 */
package com.kw.lib_common.bean

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import java.io.Serializable

data class CatalogBean(
    var position: Int = 0,
    var cNode: MutableList<BaseNode>? = null,
    val list: List<CatalogItemBean>? = null,
    val number: String = "",
    val state: String = "",
    val tcourseChapterInfoEntity: TcourseChapterInfoEntity? = null
) : BaseExpandNode(), Serializable {
    /**
     * The adapter reads children from the mutable cNode field, not from list, so the adapter sees
     * whatever is assigned there; null means the node has no children.
     */
    override val childNode: MutableList<BaseNode>?
        get() = cNode
}
