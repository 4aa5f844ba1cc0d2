/*
 * Shows a fixed set of amounts and highlights one of them. The caller stores the chosen position,
 * and each bind compares it with the holder's position to pick the selected or normal background.
 */
package com.kw.module_account.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kw.module_account.AccountDrawableIds
import com.kw.module_account.AccountViewIds
import com.kw.module_account.LayoutIds
import com.kw.module_account.bean.PriceBean

class PriceAdapter() : BaseQuickAdapter<PriceBean, BaseViewHolder>(LayoutIds.item_price)  {
    /**
     * -1 matches no bound row, so nothing is highlighted until a position is set.
     */
    private var selectedPosition = -1 // 默认没有选中任何项

    override fun convert(holder: BaseViewHolder, item: PriceBean) {
        val priceTextView: TextView = holder.getView(AccountViewIds.price_text)
        // The same price is written twice: with a currency prefix for display, and raw into
        // price_value.
        priceTextView.setText("¥ "+item.price)
        holder.setText(AccountViewIds.price_value,item.price)
        if (selectedPosition == holder.adapterPosition) {
            // 当前项目已选中
            holder.setBackgroundResource(
                AccountViewIds.price_layout,
                AccountDrawableIds.bg_price_selected
            ) // 设置已选中的背景
        } else {
            holder.setBackgroundResource(
                AccountViewIds.price_layout,
                AccountDrawableIds.bg_price_normal
            ) // 设置默认背景
        }
    }

    // 设置选中的项目
    fun setSelectedPosition(position: Int) {
        // Only stores the index; rows keep their old background until the caller notifies the
        // adapter so they rebind.
        selectedPosition = position
    }

    // 生成价格数据
    fun getPriceList(): ArrayList<PriceBean> {
        // Builds a new list of nine amounts, from 1 to 2000, on each call.
        return arrayListOf(
            PriceBean("1",),
            PriceBean("5"),
            PriceBean("10"),
            PriceBean("50"),
            PriceBean("100"),
            PriceBean("200"),
            PriceBean("500"),
            PriceBean("1000"),
            PriceBean("2000")
        )
    }
}
