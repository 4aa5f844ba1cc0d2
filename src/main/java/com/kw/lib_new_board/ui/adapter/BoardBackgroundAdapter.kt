/*
 * Binds each Int in the list to a board background picture in a RecyclerView row, using
 * LayoutRes.itemBoardBackground for every row. BaseQuickAdapter calls convert for each row it
 * binds, and convert picks a drawable from a fixed table and sets it as the background of the
 * ViewIds.itemBackground view.
 */
package com.kw.lib_new_board.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kw.lib_new_board.DrawableRes
import com.kw.lib_new_board.LayoutRes
import com.kw.lib_new_board.ViewIds

/**
 *desc : 白板背景主路adapter
 */
class BoardBackgroundAdapter : BaseQuickAdapter<Int, BaseViewHolder>(LayoutRes.itemBoardBackground){

    // 设置背景图
    override fun convert(holder: BaseViewHolder, item: Int) {
        // Item -1 selects DrawableRes.boardBackgroundNone, and 0 through 15 select
        // boardBackground0 through boardBackground15, so item 3 gives boardBackground3. Any other
        // value matches no branch and sets nothing, so a reused row keeps the background from its
        // earlier binding.
        when (item) {
            -1 -> holder.setBackgroundResource(ViewIds.itemBackground, DrawableRes.boardBackgroundNone)
            0 -> holder.setBackgroundResource(ViewIds.itemBackground, DrawableRes.boardBackground0)
            1 -> holder.setBackgroundResource(ViewIds.itemBackground, DrawableRes.boardBackground1)
            2 -> holder.setBackgroundResource(ViewIds.itemBackground, DrawableRes.boardBackground2)
            3 -> holder.setBackgroundResource(ViewIds.itemBackground, DrawableRes.boardBackground3)
            4 -> holder.setBackgroundResource(ViewIds.itemBackground, DrawableRes.boardBackground4)
            5 -> holder.setBackgroundResource(ViewIds.itemBackground, DrawableRes.boardBackground5)
            6 -> holder.setBackgroundResource(ViewIds.itemBackground, DrawableRes.boardBackground6)
            7 -> holder.setBackgroundResource(ViewIds.itemBackground, DrawableRes.boardBackground7)
            8 -> holder.setBackgroundResource(ViewIds.itemBackground, DrawableRes.boardBackground8)
            9 -> holder.setBackgroundResource(ViewIds.itemBackground, DrawableRes.boardBackground9)
            10 -> holder.setBackgroundResource(ViewIds.itemBackground, DrawableRes.boardBackground10)
            11 -> holder.setBackgroundResource(ViewIds.itemBackground, DrawableRes.boardBackground11)
            12 -> holder.setBackgroundResource(ViewIds.itemBackground, DrawableRes.boardBackground12)
            13 -> holder.setBackgroundResource(ViewIds.itemBackground, DrawableRes.boardBackground13)
            14 -> holder.setBackgroundResource(ViewIds.itemBackground, DrawableRes.boardBackground14)
            15 -> holder.setBackgroundResource(ViewIds.itemBackground, DrawableRes.boardBackground15)
        }
    }
}
