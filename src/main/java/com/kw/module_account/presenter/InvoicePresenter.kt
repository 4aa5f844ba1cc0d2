/*
 * Loads the invoices for one order id and passes the list to the InvoiceView, casting the context
 * to Activity for the ApiObserver.
 */
package com.kw.module_account.presenter

import android.app.Activity
import android.content.Context
import com.kw.lib_common.bean.Invoice
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.module_account.contract.InvoiceView

class InvoicePresenter constructor(private val context: Context, private val listener: InvoiceView) {

    fun loadInvoices(orderId:String) {
        NetworkApi.api.getInvoices(orderId,
            ApiObserver(context as Activity, true, object : ApiCallback<List<Invoice>> {
                override fun onSucceeded(data: List<Invoice>) {
                    listener.onInvoicesLoaded(data)
                }

                // Failures are dropped: the view gets no call at all, on any error code.
                override fun onFailed(errorCode: Int) {
                }
            }))
    }

    fun getView(): InvoiceView {
        return listener
    }


}
