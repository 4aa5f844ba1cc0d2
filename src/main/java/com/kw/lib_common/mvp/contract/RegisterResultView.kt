/*
 * RootView callbacks for registration only: a bare failure signal, or success with its
 * RegisterBean.
 */
package com.kw.lib_common.mvp.contract

import com.kw.lib_common.base.RootView
import com.kw.lib_common.bean.RegisterBean

interface RegisterResultView : RootView {
    fun onRegisterFailed()
    fun onRegisterSucceeded(registerBean: RegisterBean)
}
