/*
 * RootView callbacks for an order list load, its failure, and a finished order change.
 */
package com.kw.module_account.contract

import com.kw.lib_common.base.RootView
import com.kw.lib_common.bean.OrderList

interface OrderBaseView : RootView {
    fun onOrderError()
    fun onOrdersLoaded(orders: OrderList)
    fun onOrderUpdated()
}
