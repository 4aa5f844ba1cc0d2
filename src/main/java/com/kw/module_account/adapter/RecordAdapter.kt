/*
 * Binds integral records in one of two modes chosen through setMode. Mode 0 shows earned entries
 * with a type label, a plus sign and the time. Mode 1 shows every row as "兑换使用" with a minus sign,
 * and any other mode writes nothing.
 */
package com.kw.module_account.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kw.lib_common.bean.Record
import com.kw.module_account.AccountViewIds
import com.kw.module_account.LayoutIds

class RecordAdapter() : BaseQuickAdapter<Record, BaseViewHolder>(LayoutIds.item_record) {

    private var mode = 0  // 设置数据模式为收获或花掉
    override fun convert(helper: BaseViewHolder, item: Record) {
        if (mode == 0)
        {
            // Codes not listed here set no type text, so the row keeps whatever that view last
            // showed.
            when (item.integralType) {
                "300641" -> helper.setText(AccountViewIds.integral_type, "新用户注册")
                "300642" -> helper.setText(AccountViewIds.integral_type, "直播购课成功")
                "300643" -> helper.setText(AccountViewIds.integral_type, "视频购课成功")
                "300644" -> helper.setText(AccountViewIds.integral_type, "答题正确")
                "300645" -> helper.setText(AccountViewIds.integral_type, "直播累计学习")
                "300647" -> helper.setText(AccountViewIds.integral_type, "分享免费课")
                "300648" -> helper.setText(AccountViewIds.integral_type, "分享付费课")
                "300649" -> helper.setText(AccountViewIds.integral_type, "积分购课")
            }
            helper.setText(AccountViewIds.integral_num, "+" + item.integralNum)
            helper.setText(AccountViewIds.integral_time, item.optTime)
            helper.setTextColor(AccountViewIds.integral_num,Color.parseColor("#e08907"))
        }
        else if (mode == 1){
            // Spend rows do not write integral_time, so it keeps the layout's text or the previous
            // row's.
            helper.setText(AccountViewIds.integral_type, "兑换使用")
            helper.setText(AccountViewIds.integral_num, "-" + item.integralNum)
            helper.setTextColor(AccountViewIds.integral_num,Color.parseColor("#000000"))
        }



    }
    public fun setMode(dataMode:Int){
        // The mode is read only at bind time; set it before the data is bound, or notify the
        // adapter so existing rows rebind.
        mode = dataMode
    }

}
