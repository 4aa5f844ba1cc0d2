/*
 * Loads the user's info and balance from NetworkApi.api and hands each result to the AccountView
 * given at construction. Each fetch wraps its callback in an ApiObserver built from the context,
 * which must be an Activity or the cast throws.
 */
package com.kw.module_account.presenter

import android.app.Activity
import android.content.Context
import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.bean.BalanceBean
import com.kw.lib_common.bean.UserInfo
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.settings.AppSettings
import com.kw.module_account.contract.AccountView

class AccountPresenter constructor(private val context: Context, private val listener: AccountView) {

    fun fetchUserInfo() {
        NetworkApi.api.getUserInfo(ApiObserver(context as Activity, false, object : ApiCallback<UserInfo> {
            // Failures are ignored, so the view gets no call on any error code.
            override fun onFailed(errorCode: Int) {}

            override fun onSucceeded(data: UserInfo) {
                // Writes the user status to shared prefs under AppSettings.userStatusKey before
                // the view is told, so anything reading that key from onUserInfoLoaded already
                // sees the new value.
                BaseApplication.sharedPrefs.put(AppSettings.userStatusKey, data.user.status)
                listener.onUserInfoLoaded(data)
            }
        }))
    }

    fun fetchBalance() {
        NetworkApi.api.getBalance(ApiObserver(context as Activity, false, object : ApiCallback<BalanceBean> {
            override fun onFailed(errorCode: Int) {}
            override fun onSucceeded(data: BalanceBean) {
                listener.onBalanceLoaded(data)
            }
        }))
    }

    fun getView(): AccountView {
        return listener
    }
}
