package com.kw.module_select.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kw.module_select.R
import e.d.a.a.a.d_2

/**
 * Each string item is written into title_text, and nothing else in item_title changes.
 */
class TitleAdapter :
    d_2<String, BaseViewHolder>(R.layout.item_title) {
    override fun m(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.title_text, item)
    }
}
