/*
 * Callbacks that IntegralPresenter calls with loaded integral data or on any failure.
 */
package com.kw.module_account.contract

import com.kw.lib_common.bean.IntegralBean

interface IntegralView2 {
    fun onIntegralLoaded(integral: IntegralBean)
    fun onIntegralError()
}
