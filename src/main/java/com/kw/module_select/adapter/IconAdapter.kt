/*
 * Shows icons where each item is a drawable resource id. A null or non-number item makes the cast
 * in convert throw.
 */
package com.kw.module_select.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kw.module_select.LayoutIds
import com.kw.module_select.ModuleSelectIds

class IconAdapter : BaseQuickAdapter<Any?, BaseViewHolder>(LayoutIds.layoutIcon) {

    protected fun showIcon(holder: BaseViewHolder,ico:Int){
        holder.setImageResource(ModuleSelectIds.iconImage,ico)
        }

    override fun convert(holder: BaseViewHolder, item: Any?) {
        showIcon(holder,(item as Number).toInt())
    }
}
