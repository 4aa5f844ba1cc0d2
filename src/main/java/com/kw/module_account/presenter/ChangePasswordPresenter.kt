/*
 * Sends a password change through NetworkApi.api and tells the ChangePasswordView when it is done.
 * The context must be an Activity for the ApiObserver cast.
 */
package com.kw.module_account.presenter

import android.app.Activity
import android.content.Context
import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.bean.UpChangePWDBean
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.settings.AppSettings
import com.kw.module_account.contract.ChangePasswordView

class ChangePasswordPresenter constructor(private val context: Context, private val listner: ChangePasswordView) {

    fun changePassword(pwdBean: UpChangePWDBean) {
        NetworkApi.api.changePassword(pwdBean,
            ApiObserver(context as Activity, true, object : ApiCallback<String> {
                override fun onSucceeded(data: String) {
                    // Only the success path stores the new password under AppSettings.passwordKey;
                    // the error code 0 path below reports done without storing it.
                    BaseApplication.sharedPrefs.put(AppSettings.passwordKey, pwdBean.newPassword)
                    listner.onPasswordChanged()
                }

                override fun onFailed(errorCode: Int) {
                    // Error code 0 is reported to the view like a success; any other code is
                    // ignored.
                    if (errorCode==0) {
                        listner.onPasswordChanged()
                    }
                }
            }))
    }

}
