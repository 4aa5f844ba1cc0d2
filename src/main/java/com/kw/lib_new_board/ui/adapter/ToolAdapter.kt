/*
 * Builds and binds toolbar tools whose icon reflects their checked state. createTools returns a
 * new list of three tools that the caller must hand to the adapter itself. convert then shows
 * icTrue for checked tools and icFalse otherwise.
 */
package com.kw.lib_new_board.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kw.lib_new_board.DrawableRes
import com.kw.lib_new_board.LayoutRes
import com.kw.lib_new_board.ViewIds
import com.kw.lib_new_board.bean.ToolBean

class ToolAdapter : BaseQuickAdapter<ToolBean, BaseViewHolder>(LayoutRes.itemTool) {
    fun createTools(): ArrayList<ToolBean> {
        var list = arrayListOf<ToolBean>()

        list.add(ToolBean("上一页", DrawableRes.prevPageActive,DrawableRes.prevPageInactive,false))
        list.add(ToolBean("下一页", DrawableRes.nextPageActive, DrawableRes.nextPageInactive,false))

        // Created already checked with only one icon given, so convert shows that icon.
        list.add(ToolBean("关闭", DrawableRes.closeTool, check = true))

        return list;
    }

    override fun convert(helper: BaseViewHolder, item: ToolBean) {
        val position = helper.adapterPosition
        helper.setBackgroundResource(ViewIds.toolIcon,if(item.check) item.icTrue else item.icFalse)
    }
}
