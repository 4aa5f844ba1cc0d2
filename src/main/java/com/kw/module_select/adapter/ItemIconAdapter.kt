/*
 * Binds each Item to an icon tile, using its icon resource as the icon view's background and its
 * name as the label.
 */
package com.kw.module_select.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kw.lib_common.bean.java.Item
import com.kw.module_select.LayoutIds
import com.kw.module_select.ModuleSelectIds

class ItemIconAdapter : BaseQuickAdapter<Item, BaseViewHolder>(LayoutIds.itemIcon) {
    override fun convert(holder: BaseViewHolder, item: Item) {
        holder.setBackgroundResource(ModuleSelectIds.ivIcon, item.icon)
        holder.setText(ModuleSelectIds.tvName, item.name)
    }
}
