/*
 * Relays course loading between a CourseBaseView and a lazily created CoursePresenter. loadCourses
 * hands the query map to the model, and its success or error callback goes to the attached view,
 * or is dropped when none is attached.
 */
package com.kw.module_account.presenterImpl

import android.content.Context
import com.kw.lib_common.base.RootViewHolder
import com.kw.lib_common.bean.CourseBean
import com.kw.module_account.contract.CourseBaseView
import com.kw.module_account.contract.CourseView
import com.kw.module_account.presenter.CoursePresenter

class CoursePresenterImpl(context: Context) : RootViewHolder<CourseBaseView>(), CourseView {
    private val model: CoursePresenter by lazy { CoursePresenter(context, this) }
    override fun onCourseLoaded(course: CourseBean) {
        getView()?.onCourseLoaded(course)
    }

    override fun onCourseError() {
        getView()?.onCourseError()
    }

    fun loadCourses(map: Map<String, String>) {
        model.loadCourses(map)
    }
}
