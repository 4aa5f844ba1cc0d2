/*
 * RootView callbacks for loaded integral data or a failed integral request.
 */
package com.kw.module_account.contract

import com.kw.lib_common.base.RootView
import com.kw.lib_common.bean.IntegralBean

interface IntegralBaseView : RootView {
    fun onIntegralLoaded(integral: IntegralBean)
    fun onIntegralError()
}
