/*
 * Binds one row per person, showing their name and their not-signed-in count.
 */
package com.kw.lib_new_board.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kw.lib_new_board.LayoutRes
import com.kw.lib_new_board.ViewIds
import com.kw.lib_new_board.bean.NotSignin

class NotSigninAdapter : BaseQuickAdapter<NotSignin, BaseViewHolder>(LayoutRes.itemNotSignin) {

    override fun convert(helper: BaseViewHolder, item: NotSignin) {
        helper.setText(ViewIds.notSigninName, item.userName)
        // toString makes the count display as digits; passing the Int directly would pick the
        // overload that treats it as a string resource id.
        helper.setText(ViewIds.notSigninCount,item.notSigninCount.toString())
    }

}
