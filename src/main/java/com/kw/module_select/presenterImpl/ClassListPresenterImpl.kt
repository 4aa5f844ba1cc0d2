/*
 * Sends course-list query parameters to a lazily built CoursePresenter and, as its CourseCallback,
 * relays the load start and the loaded CourseBean to the attached CourseView. A result that
 * arrives while no view is attached is dropped.
 */
package com.kw.module_select.presenterImpl

import android.content.Context
import com.kw.lib_common.base.RootViewHolder
import com.kw.lib_common.bean.CourseBean
import com.kw.module_select.presenter.CoursePresenter
import com.kw.module_select.view.CourseCallback
import com.kw.module_select.view.CourseView

class ClassListPresenterImpl(private val context: Context) : RootViewHolder<CourseView>(),
    CourseCallback {

    private val model by lazy {
        CoursePresenter(
            context,
            this
        )
    }

    fun getContext() = context

    /**
     * Null values in the map are passed unchanged to loadCourse.
     */
    fun requestClassList(params: Map<String, String?>) {
        model.loadCourse(params)
    }

    override fun onLoadStart() {
        getView()?.onLoadStart()
    }

    override fun onCourseLoaded(course: CourseBean) {
        getView()?.onCourseLoaded(course)
    }
}
