/*
 * Carries an optional pid string, null by default, on top of BaseBean.
 */
package com.kw.lib_common.bean

data class FitIDBean(
    var pid: String? =null
) : BaseBean()
