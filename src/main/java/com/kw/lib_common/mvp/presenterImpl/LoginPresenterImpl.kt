/*
 * Login presenter that hands a login parameter map to a lazily built RegisterPresenter. It passes
 * itself as the RegisterView callback, so results come back through the overrides below and are
 * relayed to the attached view.
 */
package com.kw.lib_common.mvp.presenterImpl

import android.content.Context
import com.kw.lib_common.base.RootViewHolder
import com.kw.lib_common.bean.RegisterBean
import com.kw.lib_common.mvp.contract.RegisterResultView
import com.kw.lib_common.mvp.contract.RegisterView
import com.kw.lib_common.mvp.presenter.RegisterPresenter

class LoginPresenterImpl(val context: Context) : RootViewHolder<RegisterResultView>(), RegisterView {

    private val model: RegisterPresenter by lazy { RegisterPresenter(context, this) }

    fun requestLogin(map:Map<String,String>){
        model.register(map)
    }

    /**
     * If no view is attached, the safe call drops the result silently.
     */
    override fun onRegisterFailed() {
        view?.onRegisterFailed()
    }

    override fun onRegisterSucceeded(login: RegisterBean) {
        view?.onRegisterSucceeded(login)
    }
}
