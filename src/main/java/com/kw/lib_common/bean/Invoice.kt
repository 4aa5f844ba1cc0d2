package com.kw.lib_common.bean

/**
 * 发票信息
 * @property invoiceId String 发票id
 * @property firmId String 企业id
 * @property invoiceType String 类型
 * @property invoiceStatus String 发票状态
 * @property auditTime String 审核时间
 * @property address String 地址
 * @property bank String 开户-银行
 * @property payTime String 付款时间
 * @property startTime String 开始时间
 * @property endTime String 结束时间
 * @property operator String 操作人
 */
data class Invoice(val address: String,
                   val applicationTime: String,
                   val auditDescription: String,
                   val auditTime: String,
                   val bank: String,
                   val bankAccount: String,
                   val cancelReason: String,
                   val createTime: String,
                   val email: String,
                   val endTime: String,
                   val firmId: String,
                   val headType: String,
                   val invoiceAmount: String,
                   val invoiceId: String,
                   val invoiceStatus: String,
                   val invoiceType: String,
                   val mobile: String,
                   val name: String,
                   val operator: String,
                   val orderId: String,
                   val pageNo: String,
                   val pageSize: String,
                   val payTime: String,
                   val registeredAddress: String,
                   val registeredMobile: String,
                   val remarks: String,
                   val shopTime: String,
                   val startTime: String,
                   val taxpayer: String,
                   val unitName: String,
                   ) : BaseBean()
