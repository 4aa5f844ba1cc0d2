/*
 * View contract extending RootView that receives a loaded list of catalog entries.
 */
package com.kw.module_select.view

import com.kw.lib_common.base.RootView
import com.kw.lib_common.bean.CatalogBean

interface CatalogView:RootView {
    fun showCatalogs(catalogList: ArrayList<CatalogBean>)
}
