/*
 * RootView callbacks for loaded order details and for a finished detail change.
 */
package com.kw.module_account.contract

import com.kw.lib_common.base.RootView
import com.kw.lib_common.bean.OrderList

interface OrderDetailBaseView : RootView {
    fun onOrderDetailLoaded(order: OrderList)
    fun onDetailUpdated()
}
