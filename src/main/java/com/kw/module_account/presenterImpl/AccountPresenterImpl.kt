/*
 * Passes account requests from a view to an AccountPresenter and carries the answers back.
 * loadBalance and loadUserInfo call the model, which is created on first use with this object as
 * its callback and later calls onBalanceLoaded or onUserInfoLoaded.
 */
package com.kw.module_account.presenterImpl

import android.content.Context
import com.kw.lib_common.base.RootViewHolder
import com.kw.lib_common.bean.BalanceBean
import com.kw.lib_common.bean.UserInfo
import com.kw.module_account.contract.AccountBaseView
import com.kw.module_account.contract.AccountView
import com.kw.module_account.presenter.AccountPresenter

class AccountPresenterImpl(val context: Context) : RootViewHolder<AccountBaseView>(), AccountView {
    private val model: AccountPresenter by lazy { AccountPresenter(context, this) }

    /**
     * getView() may be null when no view is attached, and the result is then dropped.
     */
    override fun onBalanceLoaded(balance: BalanceBean) {
        getView()?.onBalanceLoaded(balance)
    }

    fun loadBalance() {
        model.fetchBalance()
    }

    fun loadUserInfo() {
        model.fetchUserInfo()
    }

    override fun onUserInfoLoaded(user: UserInfo) {
        getView()?.onUserInfoLoaded(user)
    }
}
