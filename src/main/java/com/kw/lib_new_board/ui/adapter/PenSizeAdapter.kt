/*
 * Binds pen size choices; selection is shown only by swapping between the item's checked and
 * unchecked size icons, with no separate background.
 */
package com.kw.lib_new_board.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kw.lib_new_board.LayoutRes
import com.kw.lib_new_board.ViewIds
import com.kw.lib_new_board.bean.PenBean

class PenSizeAdapter : BaseQuickAdapter<PenBean, BaseViewHolder>(LayoutRes.itemPenSize) {
    override fun convert(helper: BaseViewHolder, item: PenBean) {
        helper.setBackgroundResource(
            ViewIds.penSizeIcon,
            if (item.check) item.sizeIcTrue else item.sizeIcFlase
        )
    }
}
