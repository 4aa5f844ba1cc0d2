/*
 * Binds pen color swatches. Selection changes only the background, while the icon is always the
 * item's unchecked color icon, so a checked swatch differs from the others only by its highlighted
 * background.
 */
package com.kw.lib_new_board.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kw.lib_new_board.ColorRes
import com.kw.lib_new_board.DrawableRes
import com.kw.lib_new_board.LayoutRes
import com.kw.lib_new_board.ViewIds
import com.kw.lib_new_board.bean.PenBean

class PenColorAdapter : BaseQuickAdapter<PenBean, BaseViewHolder>(LayoutRes.itemPenColor) {
    override fun convert(helper: BaseViewHolder, item: PenBean) {
        helper.setBackgroundResource(
            ViewIds.penColorBackground,
            if (item.check) DrawableRes.penChecked else ColorRes.penUnchecked
        )
        helper.setBackgroundResource(ViewIds.penColorIcon, item.colorIcFlase)
    }
}
