/*
 * The same three SMS and registration callbacks without RootView; PhonePresenter reports through
 * this contract.
 */
package com.kw.lib_common.mvp.contract

import com.kw.lib_common.bean.RegisterBean

/**
    * 获取短信/注册
  */
interface PhoneRegisterView {
    fun onRegisterFailed()
    fun onSmsResult()
    fun onRegisterSucceeded(registerBean: RegisterBean)
}
