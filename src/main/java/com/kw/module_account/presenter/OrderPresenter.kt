/*
 * Loads the order list and runs cancel, delete and confirm actions, each sending the caller's map
 * to NetworkApi.api. Results go back through getView(), which returns the OrderView passed at
 * construction. Only the list load reports a failure as such; the three actions call
 * onOrderUpdated whether they succeed or fail.
 */
package com.kw.module_account.presenter

import android.app.Activity
import android.content.Context
import com.kw.lib_common.bean.OrderList
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.module_account.contract.OrderView

class OrderPresenter constructor(private val context: Context, private val listener: OrderView) {

    fun loadOrderList(map: Map<String, String>) {
        NetworkApi.api.getOrderList(map,
            ApiObserver(context as Activity, false, object : ApiCallback<OrderList> {
                override fun onSucceeded(data: OrderList) {
                    getView().onOrdersLoaded(data)
                }

                override fun onFailed(errorCode: Int) {
                    getView().onOrderError()
                }
            }))
    }

    fun getView(): OrderView {
        return listener
    }

    /**
     * Cancel sends its map to getPrepayId; the reply body is not read.
     */
    fun cancelOrderRequest(map: Map<String, String>) {
        NetworkApi.api.getPrepayId(map,
            ApiObserver(context as Activity, true, object : ApiCallback<String> {
                override fun onSucceeded(data: String) {
                    getView().onOrderUpdated()
                }

                override fun onFailed(errorCode: Int) {
                    getView().onOrderUpdated()
                }
            }))
    }

    /**
     * Delete sends its map to getCourseInfo and ignores the returned String.
     */
    fun deleteOrder(map: Map<String, String>){
        NetworkApi.api.getCourseInfo(map,
            ApiObserver(context as Activity, true, object : ApiCallback<String> {
                override fun onSucceeded(data: String) {
                    getView().onOrderUpdated()
                }

                override fun onFailed(errorCode: Int) {
                    getView().onOrderUpdated()
                }
            }))
    }

    /**
     * Confirm sends its map to getVerifyStatus, the same endpoint that
     * OrderDetailPresenter.cancelOrder uses.
     */
    fun confirmOrder(map: Map<String, String>) {
        NetworkApi.api.getVerifyStatus(map,
            ApiObserver(context as Activity, true, object : ApiCallback<String> {
                override fun onSucceeded(data: String) {
                    getView().onOrderUpdated()
                }

                override fun onFailed(errorCode: Int) {
                    getView().onOrderUpdated()
                }
            }))
    }

}
