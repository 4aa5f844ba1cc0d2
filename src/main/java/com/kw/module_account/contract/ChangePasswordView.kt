/*
 * RootView callback that ChangePasswordPresenter calls once a password change is reported done.
 */
package com.kw.module_account.contract

import com.kw.lib_common.base.RootView

interface ChangePasswordView : RootView {
    fun onPasswordChanged()
}
