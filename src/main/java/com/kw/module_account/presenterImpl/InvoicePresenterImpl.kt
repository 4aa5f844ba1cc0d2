/*
 * Asks a lazily created InvoicePresenter for the invoices of one order id and hands the returned
 * list to the attached view, if any.
 */
package com.kw.module_account.presenterImpl

import android.content.Context
import com.kw.lib_common.base.RootViewHolder
import com.kw.lib_common.bean.Invoice
import com.kw.module_account.contract.InvoiceBaseView
import com.kw.module_account.contract.InvoiceView
import com.kw.module_account.presenter.InvoicePresenter

class InvoicePresenterImpl(context: Context) : RootViewHolder<InvoiceBaseView>(), InvoiceView {
    private val model: InvoicePresenter by lazy { InvoicePresenter(context, this) }
    override fun onInvoicesLoaded(invoice: List<Invoice>) {
        getView()?.onInvoicesLoaded(invoice)
    }

    fun loadInvoice(orderId: String) {
        model.loadInvoices(orderId)
    }
}
