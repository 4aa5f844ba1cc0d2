/*
 * Lists subjects by name and marks the selected one with its own background and blue text, while
 * the others get black text.
 */
package com.kw.module_select.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kw.lib_common.bean.ItemFitBean
import com.kw.module_select.ColorIds
import com.kw.module_select.LayoutIds
import com.kw.module_select.ModuleSelectIds

class SubjectAdapter :
    BaseQuickAdapter<ItemFitBean, BaseViewHolder>(LayoutIds.layoutSubject) {
    var selectedPosition:Int = 0
    /**
     * Starts at -1, so no row is selected until a caller sets an index and rebinds the rows.
     */
    init {
        selectedPosition = -1
    }
    /**
     * Each branch sets both background and text colour, so a recycled row loses the previous
     * selection look.
     */
    override fun convert(holder: BaseViewHolder, item: ItemFitBean) {
    holder.setText(ModuleSelectIds.subjectName,item.subjectName)
        if (selectedPosition == holder.adapterPosition) {
            holder.setBackgroundResource(ModuleSelectIds.subjectName, ColorIds.subjectBgSelected)
            holder.setTextColor(ModuleSelectIds.subjectName, Color.parseColor("#1770FF"))
        } else {
            holder.setBackgroundResource(ModuleSelectIds.subjectName, ColorIds.subjectBgNormal)
            holder.setTextColor(ModuleSelectIds.subjectName, Color.parseColor("#000000"))
        }
    }
}
