/*
 * Forwards a password change to a ChangePasswordPresenter, created lazily with this as its
 * callback, and turns its success callback into the view's onLogoutDone.
 */
package com.kw.module_account.presenterImpl

import android.content.Context
import com.kw.lib_common.base.RootViewHolder
import com.kw.lib_common.bean.UpChangePWDBean
import com.kw.module_account.contract.ChangePasswordView
import com.kw.module_account.contract.LogoutView
import com.kw.module_account.presenter.ChangePasswordPresenter

class ChangePwdPresenterImpl(private val context: Context) : RootViewHolder<LogoutView>(), ChangePasswordView {
    private val model: ChangePasswordPresenter by lazy { ChangePasswordPresenter(context, this) }
    /**
     * The attached view learns of success only through onLogoutDone, and only while a view is
     * attached.
     */
    override fun onPasswordChanged() {
        getView()?.onLogoutDone()
    }

    fun changePassword(pwdBean: UpChangePWDBean) {
        model.changePassword(pwdBean)
    }
}
