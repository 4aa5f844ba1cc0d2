/*
 * Connects an order detail view to an OrderDetailPresenter built lazily with this as its callback,
 * and forwards the model's loaded and updated callbacks to the view.
 */
package com.kw.module_account.presenterImpl

import android.content.Context
import com.kw.lib_common.base.RootViewHolder
import com.kw.lib_common.bean.OrderList
import com.kw.module_account.contract.OrderDetailBaseView
import com.kw.module_account.contract.OrderDetailView
import com.kw.module_account.presenter.OrderDetailPresenter

class OrderDetailPresenterImpl(context: Context) : RootViewHolder<OrderDetailBaseView>(), OrderDetailView {
    private val model: OrderDetailPresenter by lazy { OrderDetailPresenter(context, this) }
    override fun onOrderDetailLoaded(orderList: OrderList) {
        getView()?.onOrderDetailLoaded(orderList)
    }

    override fun onDetailUpdated() {
        getView()?.onDetailUpdated()
    }

    /**
     * Callers of payOrder trigger the model's loadOrders with the given map.
     */
    fun payOrder(map: Map<String, String>) {
        model.loadOrders(map)
    }

    /**
     * Callers of loadOrderDetail trigger the model's cancelOrder with the given map.
     */
    fun loadOrderDetail(map: Map<String, String>) {
        model.cancelOrder(map)
    }
}
