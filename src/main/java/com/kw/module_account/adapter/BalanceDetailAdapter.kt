/*
 * Binds balance-change rows into the record layout: the remark becomes the row title, and the
 * changed amount gets a sign and colour chosen by comparing the balance before and after the
 * change.
 */
package com.kw.module_account.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kw.lib_common.bean.BalanceDetailBean
import com.kw.module_account.AccountColorIds
import com.kw.module_account.AccountViewIds
import com.kw.module_account.LayoutIds

class BalanceDetailAdapter :
    BaseQuickAdapter<BalanceDetailBean.ListBean, BaseViewHolder>(LayoutIds.item_record) {


    override fun convert(helper: BaseViewHolder, item: BalanceDetailBean.ListBean) {
        helper.setText(AccountViewIds.integral_type,item.remark)

        // The sign comes from how the balance moved, not from changeAmt itself. With acctAmt 100,
        // acctAmtAfter 80 and changeAmt 20, the row shows "-20" in the default colour. Equal
        // balances show "20" with no sign, and a rise shows "+20" in the income colour.
        if (item.acctAmt>item.acctAmtAfter){
            helper.setText(AccountViewIds.integral_num,"-"+item.changeAmt)
            helper.setTextColor(AccountViewIds.integral_num, context.resources.getColor(AccountColorIds.text_amount_default))
        }else if (item.acctAmt==item.acctAmtAfter){
            helper.setText(AccountViewIds.integral_num,""+item.changeAmt)
            helper.setTextColor(AccountViewIds.integral_num, context.resources.getColor(AccountColorIds.text_amount_default))
        } else{
            helper.setText(AccountViewIds.integral_num,"+"+item.changeAmt)
            helper.setTextColor(AccountViewIds.integral_num, context.resources.getColor(AccountColorIds.text_amount_income))
        }

    }


}
