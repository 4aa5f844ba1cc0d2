/*
 * Binds each String item into the title_text view of an item_title row.
 */
package com.kw.module_select.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kw.module_select.R
import com.chad.library.adapter.base.BaseQuickAdapter

class TitleAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_title) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.title_text, item)
    }
}
