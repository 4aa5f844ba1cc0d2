/*
 * Binds order rows, mapping order, payment, refund and invoice state codes onto a status text, a
 * status image, a refund label and two styled action buttons. The main when sets the base look
 * from orderState, and nested checks on payState or refundState then adjust it. The steps after
 * that when run for every row and can override it. Rows are recycled, so any view a branch does
 * not touch keeps what the previously bound order left there.
 */
package com.kw.module_account.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.codeutils.utils.DateUtils
import com.example.codeutils.utils.StringUtils
import com.kw.lib_common.bean.Order
import com.kw.lib_common.utils.MathUtils
import com.kw.module_account.AccountColorIds
import com.kw.module_account.AccountDrawableIds
import com.kw.module_account.AccountMiscIds
import com.kw.module_account.AccountViewIds
import com.kw.module_account.LayoutIds

class OrderAdapter() : BaseQuickAdapter<Order, BaseViewHolder>(LayoutIds.item_order) {
    fun setTimestamp(timestamp: Long) {
    }

    override fun convert(helper: BaseViewHolder, item: Order) {
        helper.setText(AccountViewIds.order_time, item.orderTime)
        // Order states other than the four listed set no status text, image or buttons here.
        when (item.orderState) {
            "300251" -> {   //提交订单未支付
                // Only this pay state changes the row; any other payState under this order state
                // leaves every status view untouched.
                when (item.payState) {
                    "600101" -> {   //未支付
                        // The remaining time is computed once per bind from lastOrderTime and the
                        // current clock. The text therefore does not count down by itself and
                        // changes only when the row is rebound.
                        val issuedTime: Long = DateUtils.parseMillis(item.lastOrderTime, "yyyy-MM-dd HH:mm:ss")
                        val nowTime = DateUtils.nowMillis()
                        helper.setText(AccountViewIds.order_state,
                            "等待付款 剩余：" + DateUtils.formatTimeSpan(issuedTime, nowTime, 3)
                        )
                        helper.setTextColor(AccountViewIds.order_state, context.resources.getColor(AccountColorIds.text_warning))
                        helper.setVisible(AccountViewIds.order_left_btn, true)
                        helper.setText(AccountViewIds.order_left_btn, "取消订单")
                        helper.setVisible(AccountViewIds.order_right_btn, true)
                        helper.setText(AccountViewIds.order_right_btn, "付款")
                        helper.setBackgroundResource(
                            AccountViewIds.order_right_btn,
                            AccountDrawableIds.bg_btn_pay
                        )
                        helper.setTextColor(AccountViewIds.order_right_btn, Color.parseColor("#FFFFFF"))
                        // The status image is hidden with GONE, so unpaid rows reserve no space
                        // for it.
                        helper.setGone(AccountViewIds.order_state_img, true)
                    }
                }
            }
            "300252" -> {   //已完成
                helper.setVisible(AccountViewIds.order_state_img, true)
                helper.setTextColor(AccountViewIds.order_state, context.resources.getColor(AccountColorIds.text_order_done))
                helper.setVisible(AccountViewIds.order_right_btn, true)
                helper.setText(AccountViewIds.order_state, "已完成")
                helper.setText(AccountViewIds.order_right_btn, "查看发票")
                helper.setTextColor(AccountViewIds.order_right_btn, Color.parseColor("#1F1F1F"))
                helper.setBackgroundResource(
                    AccountViewIds.order_right_btn,
                    AccountDrawableIds.bg_btn_invoice
                )
                // The refund state refines the completed look. 600131 and 600134 offer "申请退款" on
                // the left button, 600132 hides that button with INVISIBLE and 600136 hides it
                // with GONE. Any other refund state leaves the image, refund label and left button
                // as they were.
                if (item.refundState == "600131") {   //退款驳回
                    helper.setImageResource(AccountViewIds.order_state_img, AccountMiscIds.ic_order_state_done)
                    helper.setText(AccountViewIds.order_left_btn, "申请退款")
                    helper.setVisible(AccountViewIds.order_left_btn, true)
                    helper.setVisible(AccountViewIds.order_right_btn, true)
                    helper.setText(AccountViewIds.order_refund_state, "退款驳回")
                } else if (item.refundState == "600132") { //待退款
                    helper.setImageResource(AccountViewIds.order_state_img, AccountMiscIds.ic_order_state_pending)
                    helper.setText(AccountViewIds.order_refund_state, "待退款")
                    helper.setVisible(AccountViewIds.order_left_btn, false)
                } else if (item.refundState == "600134") {
                    helper.setImageResource(AccountViewIds.order_state_img, AccountMiscIds.ic_order_state_done)
                    helper.setText(AccountViewIds.order_refund_state, "")
                    helper.setVisible(AccountViewIds.order_left_btn, true)
                    helper.setText(AccountViewIds.order_left_btn, "申请退款")
                } else if (item.refundState == "600136") {  //退款中的订单
                    helper.setImageResource(AccountViewIds.order_state_img, AccountMiscIds.ic_order_state_pending)
                    helper.setText(AccountViewIds.order_refund_state, "退款中")
                    helper.setGone(AccountViewIds.order_left_btn, true)
                }
            }
            "300253" -> {  //已关闭
                helper.setVisible(AccountViewIds.order_state_img, true)
                helper.setTextColor(AccountViewIds.order_state, context.resources.getColor(AccountColorIds.text_order_done))
                helper.setText(AccountViewIds.order_state, "已关闭")
                // Closed orders start with both buttons hidden; only refund state 600133 brings
                // the right button back as the invoice button.
                helper.setVisible(AccountViewIds.order_left_btn, false)
                helper.setVisible(AccountViewIds.order_right_btn, false)
                helper.setTextColor(AccountViewIds.order_right_btn, Color.parseColor("#1F1F1F"))

                if (item.refundState == "600133") {    //退款成功
                    helper.setVisible(AccountViewIds.order_right_btn, true)
                    helper.setImageResource(AccountViewIds.order_state_img, AccountMiscIds.ic_order_state_done)
                    helper.setText(AccountViewIds.order_refund_state, "退款成功")
                    helper.setText(AccountViewIds.order_right_btn, "查看发票")
                    helper.setBackgroundResource(
                        AccountViewIds.order_right_btn,
                        AccountDrawableIds.bg_btn_invoice
                    )
                } else {
                    // Other refund states clear the refund label but set no image resource on the
                    // status image made visible above.
                    helper.setText(AccountViewIds.order_refund_state, "")
                }


            }
            "300254" -> {  //已删除
                // Deleted orders show the pending image and hide both buttons; the refund label is
                // not written here.
                helper.setVisible(AccountViewIds.order_state_img, true)
                helper.setTextColor(AccountViewIds.order_state, context.resources.getColor(AccountColorIds.text_order_done))
                helper.setImageResource(AccountViewIds.order_state_img, AccountMiscIds.ic_order_state_pending)
                helper.setText(AccountViewIds.order_state, "已删除")
                helper.setVisible(AccountViewIds.order_left_btn, false)
                helper.setVisible(AccountViewIds.order_right_btn, false)
            }
        }
        // Only invoice state 600124 shows a label, in the warning colour; every other value clears
        // the text so recycled rows do not keep it.
        if (item.invoiceState == "600124") {
            helper.setText(AccountViewIds.order_invoice_state, "驳回开票")
            helper.setTextColor(AccountViewIds.order_invoice_state, context.resources.getColor(AccountColorIds.text_warning))
        } else {
            helper.setText(AccountViewIds.order_invoice_state, "")
        }
        helper.setText(AccountViewIds.order_course_name, item.courseName)
        // This check must stay after the state when. payMethod "4" prices the order in integral
        // and hides both buttons, overriding whatever the state branch showed. Other methods print
        // the money, dropping the fraction of a whole value through toInt, so 99.0 shows ￥99 while
        // 99.5 shows ￥99.5.
        if (item.payMethod != "4") {
            helper.setText(
                AccountViewIds.order_price,
                "￥" + if (MathUtils.isWhole(item.orderMoney)) item.orderMoney.toInt() else item.orderMoney
            )
        } else {
            helper.setText(AccountViewIds.order_price, item.integral.toString() + "积分")
            helper.setVisible(AccountViewIds.order_left_btn, false)
            helper.setVisible(AccountViewIds.order_right_btn, false)
        }
        // Unlike the course list, only the sub-subject is checked here. An empty one shows
        // subjectName alone; otherwise the two are joined with an em dash.
        if (StringUtils.isEmpty(item.subjectSmallName)) {
            helper.setText(AccountViewIds.order_subject, item.subjectName)
        } else {
            helper.setText(AccountViewIds.order_subject, item.subjectName + "—" + item.subjectSmallName)
        }

        helper.setText(AccountViewIds.order_id, "订单号：" + item.orderId)
        helper.setText(AccountViewIds.order_user_name, item.payUserName)
    }

}
