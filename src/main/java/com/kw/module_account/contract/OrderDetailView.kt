/*
 * Callbacks that OrderDetailPresenter calls after loading orders and after cancelOrder returns.
 */
package com.kw.module_account.contract

import com.kw.lib_common.bean.OrderList

interface OrderDetailView {
    fun onOrderDetailLoaded(order: OrderList)
    fun onDetailUpdated()
}
