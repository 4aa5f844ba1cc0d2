package com.kw.lib_common.bean

import java.io.Serializable

/**
 * 订单实体
 */
data class Order(
        val actualMoney: Double,//实付款
        val courseId: String,//产品id
        val courseImg: String,//课程图片
        val courseName: String,//商品名
        val discountMoney: Double,//优惠金额
        val firmId: String,//企业ID
        val goodName: String,//商品名
        val goodType: String,//商品类型（数学英语等）
        val invoiceState: String,//发票状态
        val lastOrderTime: String,//最晚完成时间
        val lastRefundTime: Any,//最晚退款时间
        val orderId: String,//订单ID
        val orderMoney: Double,//订单金额
        val orderSource: String,//订单来源
        val orderState: String,//订单状态
        val orderTime: String,//订单时间
        val payId: Any,//支付单号
        var payMethod: String,//支付方式
        val payState: String,//支付状态
        val payTime: Any,//支付时间
        val payUserId: String,//支付人ID
        val payUserName: String,//支付人
        val payUserPhone: String,//联系电话
        val refundReason: String,//退款原因
        val refundState: String,//退款状态
        val rejectionReason: String,//驳回原因
        val shouldMoney: Double,//应付款
        val subjectName: String,//课程科目
        val subjectSmallName: String,
        val updateTime: String,//订单修改时间
        val unitName: String,
        val isIntegralPay: String,
        val isCashPay: String,
        val integral: Int
) : Serializable
