/*
 * Callback for Boolean results whose success and failure handlers both do nothing.
 */
package com.kw.module_select.ui.activity

import com.kw.lib_common.http.ApiCallback

class EmptyBooleanCallback internal constructor(): ApiCallback<Boolean?> {

    override fun onSucceeded(t: Boolean?) {

    }

    override fun onFailed(errCode: Int) {

    }
}
