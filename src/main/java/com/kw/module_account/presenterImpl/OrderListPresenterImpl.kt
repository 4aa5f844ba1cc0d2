/*
 * Connects an order list view to an OrderPresenter created lazily with this as its callback. List
 * results, errors and update notices from the model are forwarded to the view when one is
 * attached.
 */
package com.kw.module_account.presenterImpl

import android.content.Context
import com.kw.lib_common.base.RootViewHolder
import com.kw.lib_common.bean.OrderList
import com.kw.module_account.contract.OrderBaseView
import com.kw.module_account.contract.OrderView
import com.kw.module_account.presenter.OrderPresenter

class OrderListPresenterImpl(context: Context) : RootViewHolder<OrderBaseView>(), OrderView {
    private val model: OrderPresenter by lazy { OrderPresenter(context, this) }
    override fun onOrdersLoaded(order: OrderList) {
        getView()?.onOrdersLoaded(order)
    }

    override fun onOrderError() {
        getView()?.onOrderError()
    }

    override fun onOrderUpdated() {
        getView()?.onOrderUpdated()
    }

    fun loadAllOrders(map: Map<String, String>) {
        model.loadOrderList(map)
    }

    /**
     * Each of these three sends the map to a different model call: this one to confirmOrder, the
     * next to cancelOrderRequest and the last to deleteOrder.
     */
    fun loadCancelledOrders(map: Map<String, String>) {
        model.confirmOrder(map)
    }

    fun loadCompletedOrders(map: Map<String, String>) {
        model.cancelOrderRequest(map)
    }

    fun loadPendingOrders(map: Map<String, String>) {
        model.deleteOrder(map)
    }
}
