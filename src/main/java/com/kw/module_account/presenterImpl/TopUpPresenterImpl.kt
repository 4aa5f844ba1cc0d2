/*
 * Pairs a RootViewHolder with an EmptyPresenter that is built lazily from the given context and
 * gets this object as its EmptyView.
 */
package com.kw.module_account.presenterImpl

import android.content.Context
import com.kw.lib_common.base.RootViewHolder
import com.kw.module_account.contract.EmptyView
import com.kw.module_account.presenter.EmptyPresenter

class TopUpPresenterImpl(context: Context) : RootViewHolder<Any>(), EmptyView {
    private val presenter by lazy {
        EmptyPresenter(context, this)
    }

}
