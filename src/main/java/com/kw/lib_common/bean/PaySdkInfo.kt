/*
 * Immutable, string-only data class that extends BaseBean; equals, hashCode and copy are generated
 * from all eleven properties.
 */
package com.kw.lib_common.bean

data class PaySdkInfo(
    val aliNotifyUrl: String,
    val code_url: String,
    val firmId: String,
    val payId: String,
    val payPurpose: String,
    val payType: String,
    val product_id: String,
    val result: String,
    val spbill_create_ip: String,
    val total_fee: String,
    val trade_type: String
):BaseBean()
