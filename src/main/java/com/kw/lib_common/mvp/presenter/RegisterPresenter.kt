/*
 * Submits a registration map through NetworkApi.registerUser and reports the result to a
 * RegisterView. The context must be an Activity, because ApiObserver is built from it by a cast.
 * Any failure code maps to onRegisterFailed. On success the session fields are saved to shared
 * preferences before onRegisterSucceeded is called.
 */
package com.kw.lib_common.mvp.presenter

import android.app.Activity
import android.content.Context
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.bean.RegisterBean
import com.kw.lib_common.mvp.contract.RegisterView
import com.kw.lib_common.settings.AppSettings

/**
 * 注册Presenter
 *
 */
class RegisterPresenter(private val context: Context, listner: RegisterView) {
    val view: RegisterView = listner
    fun register(map: Map<String, String>) {
        NetworkApi.ApiClient.instance.registerUser(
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
                        // Unlike the binding flow, identity is taken from the response's userType;
                        // mobile and password still come from the request map and are null if
                        // absent.
                        BaseApplication.sharedPrefs.putString(AppSettings.identityKey, data.userType)
                        BaseApplication.sharedPrefs.putString(AppSettings.phoneKey, map["mobile"])
                        BaseApplication.sharedPrefs.putString(AppSettings.passwordKey, map["password"])
                        view.onRegisterSucceeded(data)
                    }
                }
            ))
    }

}
