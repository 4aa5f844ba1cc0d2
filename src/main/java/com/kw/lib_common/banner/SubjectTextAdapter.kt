/*
 * Draws one horizontal row of selectable text chips, each showing its item's subjectName. The
 * first chip gets a 16dp left margin and the others none, giving the row a leading inset. The chip
 * at selectedPosition gets the selected background and blue text, others a white background and
 * grey text. SubjectFilterAdapter sets the index on tap and then redraws the whole row.
 */
package com.kw.lib_common.banner

import android.graphics.Color
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kw.lib_common.BackgroundIds
import com.kw.lib_common.LayoutIds
import com.kw.lib_common.ResourceIds
import com.kw.lib_common.bean.ItemFitBean
import com.kw.lib_common.utils.AndroidUtils
import com.scwang.smart.refresh.layout.util.SmartUtil

class SubjectTextAdapter : BaseQuickAdapter<ItemFitBean, BaseViewHolder>(LayoutIds.item_subject_text) {
    /**
     * Defaults to 0, so the first chip appears selected until a tap changes it.
     */
    private  var selectedPosition=0

    override fun convert(holder: BaseViewHolder, item: ItemFitBean) {
        holder.setText(ResourceIds.tv_subject, item.subjectName)

        // Both branches set the margin because views are recycled; a reused first-chip view would
        // otherwise keep its 16dp inset.
        if (holder.adapterPosition == 0) {
            val linearLayout = holder.getView<LinearLayout>(ResourceIds.ll_subject_item)
            AndroidUtils.setViewMargins(linearLayout,SmartUtil.dp2px(16f),0,0,0)
        } else {
            val linearLayout = holder.getView<LinearLayout>(ResourceIds.ll_subject_item)
            AndroidUtils.setViewMargins(linearLayout,0,0,0,0)
        }

        // The unselected branch sets a plain color, replacing the selected drawable a recycled
        // view may still carry.
        if (selectedPosition == holder.adapterPosition) {
            holder.setBackgroundResource(ResourceIds.tv_subject, BackgroundIds.bg_subject_selected)
            holder.setTextColor(ResourceIds.tv_subject, Color.parseColor("#1770FF"))
        } else {
            holder.setBackgroundColor(ResourceIds.tv_subject, Color.parseColor("#FFFFFF"))
            holder.setTextColor(ResourceIds.tv_subject, Color.parseColor("#666666"))
        }
    }
    fun setSelectedPosition(position:Int){
        selectedPosition=position
    }
}
