/*
 * Registration presenter that passes phone registration and SMS code requests to a lazily built
 * PhonePresenter. It registers itself as the PhoneRegisterView callback, so the model's replies
 * arrive through the overrides below. Each reply is then relayed to the attached view, and is
 * silently dropped if no view is attached.
 */
package com.kw.lib_common.mvp.presenterImpl

import android.content.Context
import com.kw.lib_common.base.RootViewHolder
import com.kw.lib_common.bean.RegisterBean
import com.kw.lib_common.mvp.contract.PhoneRegisterResultView
import com.kw.lib_common.mvp.contract.PhoneRegisterView
import com.kw.lib_common.mvp.presenter.PhonePresenter

class RegisterPresenterImpl(val context: Context) : RootViewHolder<PhoneRegisterResultView>(), PhoneRegisterView {

    /**
     * The model is built on first use, by the first request call, so the context must still be
     * valid by then.
     */
    private val model: PhonePresenter by lazy { PhonePresenter(context, this) }

    fun requestRegister(map:Map<String,String>){
        model.register(map)
    }
    override fun onRegisterFailed() {
        view?.onRegisterFailed()
    }

    override fun onSmsResult() {
        view?.onSmsResult()
    }

    fun requestSmsCode(phone: String,flag: Boolean){
        model.sendSmsCode(phone, flag)
    }

    override fun onRegisterSucceeded(login: RegisterBean) {
        view?.onRegisterSucceeded(login)
    }

}
