/*
 * Builds a two-level catalog list where CatalogBean nodes are drawn by a full-span
 * ChapterNodeProvider and CatalogItemBean nodes by CatalogItemProvider, both told whether to show
 * play controls; getItemType maps each node to the type ID that picks its provider.
 */
package com.kw.lib_common.banner

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.kw.lib_common.catalog.adapter.CatalogItemProvider
import com.kw.lib_common.catalog.adapter.ChapterNodeProvider
import com.kw.lib_common.bean.CatalogBean
import com.kw.lib_common.bean.CatalogItemBean

/**
 * playListener goes only to the item provider, so only CatalogItemBean rows receive click
 * callbacks.
 */
class CatalogAdapter(showPlay:Boolean,playListener:CatalogItemProvider.ItemClickListener) : BaseNodeAdapter() {

    init {
        addFullSpanNodeProvider(ChapterNodeProvider(showPlay))
        addNodeProvider(CatalogItemProvider(showPlay,playListener))
    }

    /**
     * Any node that is neither bean type yields -1.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val node = data[position]
        // 根据你的节点类型返回类型 ID
        return when (node) {
            is CatalogBean -> 0
            is CatalogItemBean -> 1
            else -> -1
        }
    }
}
