/*
 * Forwards catalog requests to a lazily built CatalogPresenter and, as its CatalogCallback, hands
 * the returned CatalogBean list to the attached CatalogView.
 */
package com.kw.module_select.presenterImpl

import android.content.Context
import com.kw.lib_common.base.RootViewHolder
import com.kw.lib_common.bean.CatalogBean
import com.kw.module_select.presenter.CatalogPresenter
import com.kw.module_select.view.CatalogCallback
import com.kw.module_select.view.CatalogView
import java.util.ArrayList

class CatalogPresenterImpl(context: Context) : RootViewHolder<CatalogView>(),
    CatalogCallback {
    private val model by lazy {
        CatalogPresenter(
            context,
            this
        )
    }

    fun requestCatalog(id: String) {
        model.loadCatalog(id)
    }

    override fun showCatalogs(catalogBeans: ArrayList<CatalogBean>) {
        // If no view is attached, getView() is null and the list is dropped.
        getView()?.showCatalogs(catalogBeans)
    }

}
