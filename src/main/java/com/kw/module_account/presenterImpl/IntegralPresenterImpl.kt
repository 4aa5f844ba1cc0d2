/*
 * Relays integral loading between an IntegralBaseView and a lazily created IntegralPresenter.
 * loadIntegral passes the query map on, and the model's loaded or error callback reaches the
 * attached view, or is dropped when there is none.
 */
package com.kw.module_account.presenterImpl

import android.content.Context
import com.kw.lib_common.base.RootViewHolder
import com.kw.lib_common.bean.IntegralBean
import com.kw.module_account.contract.IntegralBaseView
import com.kw.module_account.contract.IntegralView2
import com.kw.module_account.presenter.IntegralPresenter

class IntegralPresenterImpl(context: Context) : RootViewHolder<IntegralBaseView>(), IntegralView2 {
    private val model: IntegralPresenter by lazy { IntegralPresenter(context, this) }
    override fun onIntegralLoaded(integralBean: IntegralBean) {
        getView()?.onIntegralLoaded(integralBean)
    }

    override fun onIntegralError() {
        getView()?.onIntegralError()
    }

    fun loadIntegral(map: Map<String, String>) {
        model.loadIntegral(map)
    }
}
