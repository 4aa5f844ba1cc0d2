/*
 * Binds items that have a name and an icon, and highlights one selected row with an indicator and
 * a selected background.
 */
package com.kw.module_select.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kw.lib_common.bean.java.Item
import com.kw.module_select.ColorIds
import com.kw.module_select.LayoutIds
import com.kw.module_select.ModuleSelectIds

class ItemAdapter : BaseQuickAdapter<Item, BaseViewHolder>(LayoutIds.layoutItem) {
     /**
      * Starts at 0, so the first row is highlighted before any selection is made. It is compared
      * with each holder's adapter position during binding. After changing it, the affected rows
      * must be rebound, for example through notifyItemChanged, to repaint.
      */
     var selectedPosition: Int = 0
    override fun convert(holder: BaseViewHolder, item: Item) {
        holder.setText(ModuleSelectIds.itemName,item.name)
        holder.setImageResource(ModuleSelectIds.itemIcon,item.icon)
        if (selectedPosition == holder.adapterPosition) {
            holder.setVisible(ModuleSelectIds.itemIndicator,true)
            holder.setBackgroundResource(ModuleSelectIds.itemContainer,ColorIds.itemBgSelected)
        } else {
            holder.setGone(ModuleSelectIds.itemIndicator,true)
              holder.setBackgroundResource(ModuleSelectIds.itemContainer,ColorIds.itemBgNormal)
        }
    }
}
