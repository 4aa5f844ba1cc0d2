/*
 * Binds pen entries whose selection shows as a highlighted background plus a checked or unchecked
 * icon, except for the one fixed position handled separately.
 */
package com.kw.lib_new_board.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kw.lib_new_board.ColorRes
import com.kw.lib_new_board.DrawableRes
import com.kw.lib_new_board.LayoutRes
import com.kw.lib_new_board.ViewIds
import com.kw.lib_new_board.bean.PenBean

class PenAdapter : BaseQuickAdapter<PenBean, BaseViewHolder>(LayoutRes.itemPen) {
    override fun convert(helper: BaseViewHolder, item: PenBean) {
        val position = helper.adapterPosition;
        // The item at position 2 ignores check: it has no background and always the unchecked icon.
        if (position != 2) {
            // Checked entries get the selected drawable as background, and unchecked ones get a
            // color resource, which fills the background instead.
            helper.setBackgroundResource(
                ViewIds.penBackground,
                if (item.check) DrawableRes.penChecked else ColorRes.penUnchecked
            )
            helper.setBackgroundResource(
                ViewIds.penIcon,
                if (item.check) item.sizeIcTrue else item.sizeIcFlase
            )
        } else {
            // Resource id 0 removes the background, so this row never shows the highlight even
            // when its item is checked.
            helper.setBackgroundResource(ViewIds.penBackground, 0)
            helper.setBackgroundResource(ViewIds.penIcon, item.sizeIcFlase)
        }
    }
}
