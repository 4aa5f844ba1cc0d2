/*
 * Binds a plain list of strings, one per row, into a single text view.
 */
package com.kw.lib_new_board.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kw.lib_new_board.LayoutRes
import com.kw.lib_new_board.ViewIds

class TextAdapter : BaseQuickAdapter<String, BaseViewHolder>(LayoutRes.itemText) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(ViewIds.textContent, item)
    }
}
