/*
 * One page of balance-change entries: paging counters plus a nullable list of ListBean rows, each
 * holding the amount before and after a change.
 */
package com.kw.lib_common.bean

class BalanceDetailBean {

    var currPage: Int = 0
    var pageSize: Int = 0
    var totalCount: Int = 0
    var totalPage: Int = 0
    /**
     * Stays null until assigned, so callers must handle a missing page list.
     */
    var list: List<ListBean>? = null

    class ListBean {

        var acctAmt: Double = 0.toDouble()
        var acctAmtAfter: Double = 0.toDouble()
        var changeAmt: Double = 0.toDouble()
        var changeTime: String? = null
        var direction: String? = null
        var infoId: String? = null
        var orderId: String? = null
        var userId: String? = null
        var remark: String? = null
        var acctType: String? = null
        var busiType: String? = null
    }
}
