package com.kw.lib_common.bean

import java.io.Serializable

/**
 * 实体类
 **/
data class OrderBean(
    val actualMoney: String,//实付
    val courseId: String,
    val discountMoney: String,//折扣的
    val firmId: String,
    val goodName: Any,
    val goodType: String,//商品类型
    val invoiceState: String,
    val lastOrderTime: String,//上次订购时间
    val lastRefundTime: Any,
    val orderId: String,
    val orderMoney: String,//原价
    val orderSource: String,//订单来源
    val orderState: String,//订单状态
    val orderTime: String,//下单时间
    val pageNo: Any,
    val pageSize: Any,
    val payId: Any,
    val payMethod: Any,//支付方式
    val payState: String,
    val payTime: Any,
    val payUserId: String,
    val payUserName: String,
    val payUserPhone: String,
    val refundReason: Any,
    val refundState: String,
    val rejectionReason: Any,
    val shouldMoney: String//应付
) : BaseBean(), Serializable
