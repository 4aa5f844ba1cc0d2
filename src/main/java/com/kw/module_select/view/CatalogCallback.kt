/*
 * Callback that receives a list of catalog entries once they are available.
 */
package com.kw.module_select.view

import com.kw.lib_common.bean.CatalogBean

interface CatalogCallback {
    fun showCatalogs(bean: ArrayList<CatalogBean>)
}
