/*
 * Callback that InvoicePresenter calls with the invoice list for one order id.
 */
package com.kw.module_account.contract

import com.kw.lib_common.bean.Invoice

interface InvoiceView {
    fun onInvoicesLoaded(invoices: List<Invoice>)
}
