/*
 * Renders a list of role choices, highlighting the row at selectedPosition with a visible mark,
 * the selected background and white text, while other rows hide the mark and use the unselected
 * background and color. The String items are never read; the icon and label come only from the
 * row's position. setSelectedPosition just stores the index, so the caller must refresh the
 * adapter for the highlight to move.
 */
package com.kw.lib_common.banner

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kw.lib_common.BackgroundIds
import com.kw.lib_common.ColorIds
import com.kw.lib_common.DrawableIds
import com.kw.lib_common.LayoutIds
import com.kw.lib_common.ResourceIds
import com.kw.lib_common.settings.AppSettings

/**
 * Row 0 shows the first role's icon and label, and every later row shows the second. The label
 * text depends on AppSettings.firmSourceId.
 */
class RoleSelectAdapter : BaseQuickAdapter<String, BaseViewHolder>(LayoutIds.item_role_select) {
    /**
     * Starts at 0, so the first row is highlighted before any selection is made.
     */
    private  var selectedPosition=0

    override fun convert(holder: BaseViewHolder, item: String) {
        // Compared against the position at bind time; after setSelectedPosition(1) and a refresh,
        // row 1 shows the mark and row 0 is drawn unselected.
        if (selectedPosition == holder.adapterPosition) {
            holder.setVisible(ResourceIds.selected_mark,true)
            holder.setBackgroundResource(ResourceIds.role_container, BackgroundIds.bg_role_selected)
            holder.setTextColor(ResourceIds.tv_role, Color.WHITE)
        } else {
            holder.setGone(ResourceIds.selected_mark,true)
            holder.setBackgroundResource(ResourceIds.role_container, BackgroundIds.bg_role_unselected)
            holder.setTextColor(ResourceIds.tv_role, context.resources.getColor(ColorIds.role_text_unselected))
        }

        if (holder.adapterPosition==0){
            holder.setBackgroundResource(ResourceIds.role_icon, DrawableIds.ic_role_first)
            // Exact string match; any other value falls through to the alternative label.
            if (AppSettings.firmSourceId=="yab"){
                holder.setText(ResourceIds.tv_role,"我是央宝")
            }else{
                holder.setText(ResourceIds.tv_role,"我是学生")

            }
        }else{
            if (AppSettings.firmSourceId=="yab"){
                holder.setText(ResourceIds.tv_role,"我是播客")
            }else{
                holder.setText(ResourceIds.tv_role,"我是老师")

            }
            holder.setBackgroundResource(ResourceIds.role_icon, DrawableIds.ic_role_second)
        }
    }

    /**
     * No bounds check: an index outside the list leaves every row unselected.
     */
    fun setSelectedPosition(position:Int){
        selectedPosition=position
    }
}
