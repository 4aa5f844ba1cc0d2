/*
 * Presenter typed on Any that passes itself, as a Marker, to a lazily built ListenerHolder
 * together with the context.
 */
package com.kw.module_select.presenterImpl

import android.content.Context
import com.kw.lib_common.base.RootViewHolder
import com.kw.module_select.presenter.ListenerHolder
import com.kw.module_select.view.Marker

class SelectPresenterImpl(context: Context) : RootViewHolder<Any>(), Marker {
    private val model by lazy {
        ListenerHolder(
            context,
            this
        )
    }
}
