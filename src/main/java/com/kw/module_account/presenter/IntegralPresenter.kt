/*
 * Requests integral data with the caller's query map and passes the IntegralBean to the
 * IntegralView2. On any failure it calls onIntegralError instead.
 */
package com.kw.module_account.presenter

import android.app.Activity
import android.content.Context
import com.kw.lib_common.bean.IntegralBean
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.module_account.contract.IntegralView2

class IntegralPresenter constructor(private val context: Context, private val listener: IntegralView2) {

    /**
     * The context must be an Activity, because the ApiObserver is built from a cast that throws
     * otherwise.
     */
    fun loadIntegral(map: Map<String, String>) {
        NetworkApi.api.getIntegral(map,
            ApiObserver(context as Activity, false, object : ApiCallback<IntegralBean> {
                override fun onSucceeded(data: IntegralBean) {
                    listener.onIntegralLoaded(data)
                }

                override fun onFailed(errorCode: Int) {
                    listener.onIntegralError()
                }
            }))
    }

    fun getView(): IntegralView2 {
        return listener
    }
}
