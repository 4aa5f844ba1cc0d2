/*
 * Loads a course's catalog: loadCatalog wraps the course id in an UpCatalog request, calls
 * getCatalogs, and passes the returned list to the CatalogCallback. The context is cast to
 * Activity for the observer, so it must be an Activity or null.
 */
package com.kw.module_select.presenter

import android.app.Activity
import android.content.Context
import com.kw.lib_common.bean.CatalogBean
import com.kw.lib_common.bean.UpCatalog
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.api2.NetworkApi
import com.kw.module_select.view.CatalogCallback

class CatalogPresenter(private val context: Context, val listener: CatalogCallback) {

    fun loadCatalog(id: String) {
        val upCatalog = UpCatalog()
        upCatalog.courseId = id
        NetworkApi.getFactory().getCatalogs(upCatalog,ApiObserver(context as Activity?, true,
                object : ApiCallback<ArrayList<CatalogBean>> {
                    override fun onSucceeded(data: ArrayList<CatalogBean>
                                             ) {
                        listener.showCatalogs(data)
                    }

                    // Failures are ignored here, so the callback is not called.
                    override fun onFailed(errorCode: Int) {
                    }
                }))
    }

}
