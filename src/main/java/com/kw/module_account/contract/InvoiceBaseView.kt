/*
 * RootView callback that receives the list of invoices once it has loaded.
 */
package com.kw.module_account.contract

import com.kw.lib_common.base.RootView
import com.kw.lib_common.bean.Invoice

interface InvoiceBaseView : RootView {
    fun onInvoicesLoaded(invoices: List<Invoice>)
}
