/*
 * Shows search results and tints the first occurrence of keyword in each result with the highlight
 * color; keyword is read on every bind, so it must be set before rows are bound.
 */
package com.kw.module_select.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kw.lib_common.bean.SearchItem
import com.kw.module_select.ColorRes
import com.kw.module_select.LayoutIds
import com.kw.module_select.ModuleSelectIds

class SearchAdapter : BaseQuickAdapter<SearchItem, BaseViewHolder>(LayoutIds.itemSearch) {

    var keyword: String = ""
    override fun convert(holder: BaseViewHolder, item: SearchItem) {
        val view: TextView = holder.getView(ModuleSelectIds.searchResultText)
        // The match is case-sensitive, and only the first occurrence is found.
        val index: Int = item.result.indexOf(keyword)
        if (index != -1) {
            val spannableString: SpannableString = SpannableString(item.result)
            // The span covers index up to index plus keyword length, e.g. result "Kotlin basics"
            // with keyword "lin" highlights characters 3 to 5.
            spannableString.setSpan(
                ForegroundColorSpan(context.resources.getColor(ColorRes.highlight)),
                index,
                keyword.length + index,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            view.text = spannableString
        } else {
            // Plain text is set when there is no match, so a recycled row drops any old span.
            view.text = item.result
        }
    }
}
