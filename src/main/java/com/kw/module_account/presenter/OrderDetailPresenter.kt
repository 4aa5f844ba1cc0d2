/*
 * Loads order data for a detail screen and sends a cancel request, reporting each result to the
 * OrderDetailView. loadOrders passes its map to getStudentOrders and ignores failures; cancelOrder
 * passes its map to getVerifyStatus.
 */
package com.kw.module_account.presenter

import android.app.Activity
import android.content.Context
import com.kw.lib_common.bean.OrderList
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.module_account.contract.OrderDetailView

class OrderDetailPresenter constructor(private val context: Context, private val listener: OrderDetailView) {

    fun loadOrders(map: Map<String, String>) {
        NetworkApi.api.getStudentOrders(map,
            ApiObserver(context as Activity, true, object : ApiCallback<OrderList> {
                override fun onSucceeded(data: OrderList) {
                    listener.onOrderDetailLoaded(data)
                }

                override fun onFailed(errorCode: Int) {
                }
            }))
    }

    fun getView(): OrderDetailView {
        return listener
    }

    fun cancelOrder(map: Map<String, String>) {
        NetworkApi.api.getVerifyStatus(map,
            ApiObserver(context as Activity, true, object : ApiCallback<String> {
                override fun onSucceeded(data: String) {
                    listener.onDetailUpdated()
                }

                // The view gets onDetailUpdated on failure as well, so this callback alone does
                // not tell a failed cancel from a successful one.
                override fun onFailed(errorCode: Int) {
                    listener.onDetailUpdated()
                }
            }))
    }

}
