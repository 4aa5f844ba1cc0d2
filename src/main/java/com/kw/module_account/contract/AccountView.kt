/*
 * Callbacks that AccountPresenter uses to hand back loaded user info and balance.
 */
package com.kw.module_account.contract

import com.kw.lib_common.bean.BalanceBean
import com.kw.lib_common.bean.UserInfo

interface AccountView {
    fun onUserInfoLoaded(userInfo: UserInfo)
    fun onBalanceLoaded(balanceBean: BalanceBean)
}
