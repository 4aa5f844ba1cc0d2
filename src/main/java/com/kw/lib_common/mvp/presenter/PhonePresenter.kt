/*
 * Sends SMS-code and account-binding requests through NetworkApi and reports each outcome to a
 * PhoneRegisterView. Every request wraps its callback in an ApiObserver built from the context, so
 * the context passed in must be an Activity or the cast throws. On a successful bind, the user id,
 * token and nickname from the response and the userType, mobile and password entries from the
 * request map are written to shared preferences. The view is told only after those writes.
 */
package com.kw.lib_common.mvp.presenter

import android.app.Activity
import android.content.Context
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.bean.RegisterBean
import com.kw.lib_common.mvp.contract.PhoneRegisterView
import com.kw.lib_common.settings.AppSettings

/**
 *  普通账户绑定/注册Presenter
 *
 */
class PhonePresenter(private val context: Context, listener: PhoneRegisterView) {
    val view: PhoneRegisterView = listener

    /**
     * 获取验证码
     */
    open fun sendSmsCode(phone: String, type: Boolean) {
        NetworkApi.ApiClient.instance.requestSmsCode(
            type,
            phone,
            ApiObserver(context as Activity, true,
                object : ApiCallback<String> {
                    override fun onSucceeded(data: String?) {
                        view.onSmsResult()
                    }

                    override fun onFailed(errorCode: Int) {
                        // Error code 0 is handled like success and also triggers onSmsResult; any
                        // other code is dropped without a view callback.
                        when (errorCode) {
                            0-> view.onSmsResult()
                        }
                    }
                })
        )
    }

    open fun register(map: Map<String, String>) {
        NetworkApi.ApiClient.instance.bindAccount(
            map, ApiObserver(
                context as Activity, true,
                object : ApiCallback<RegisterBean> {
                    override fun onFailed(code: Int) {

                        view.onRegisterFailed()
                    }

                    override fun onSucceeded(data: RegisterBean) {

                        BaseApplication.sharedPrefs.putString(AppSettings.userIdKey, data.user_id)
                        BaseApplication.sharedPrefs.putString(AppSettings.tokenKey, data.token)
                        BaseApplication.sharedPrefs.putString(AppSettings.nicknameKey, data.nickName)
                        // Identity comes from the request map here, not from the response; a
                        // missing key yields null, and that null is what gets passed.
                        BaseApplication.sharedPrefs.putString(AppSettings.identityKey, map["userType"])
                        BaseApplication.sharedPrefs.putString(AppSettings.phoneKey, map["mobile"])
                        BaseApplication.sharedPrefs.putString(AppSettings.passwordKey, map["password"])
                        view.onRegisterSucceeded(data)
                    }
                }
            ))
    }
}
