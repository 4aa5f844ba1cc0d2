package com.kw.module_select.pay

/**
 * The Alipay SDK's answer to a payment (the map that PayTask.payV2 returns): resultStatus ("9000"
 * paid), result and memo, each "" when the map lacks it.
 */
class PayResult(rawResult: Map<String?, String?>) {
    val resultStatus: String = rawResult["resultStatus"] ?: ""
    val result: String = rawResult["result"] ?: ""
    val memo: String = rawResult["memo"] ?: ""
}
