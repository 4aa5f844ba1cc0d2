/*
 * Callbacks that OrderPresenter calls for list results, list failures and every order action
 * outcome.
 */
package com.kw.module_account.contract

import com.kw.lib_common.bean.OrderList

interface OrderView {
    fun onOrderError()
    fun onOrdersLoaded(orders: OrderList)
    fun onOrderUpdated()
}
