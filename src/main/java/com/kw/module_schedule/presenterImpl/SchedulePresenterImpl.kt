package com.kw.module_schedule.presenterImpl

import android.content.Context
import com.kw.lib_common.base.RootViewHolder
import com.kw.lib_common.bean.CourseBean
import com.kw.module_schedule.presenter.CoursePresenter
import com.kw.module_schedule.view.CourseListener
import com.kw.module_schedule.view.CourseView

/**
 * Wires a course view to CoursePresenter. loadSchedule hands the query map to the model, and the
 * model reports back through the showCourse and onCourseError callbacks. Those callbacks reach the
 * view only while one is attached.
 */
class SchedulePresenterImpl(val context: Context) : RootViewHolder<CourseView>(),
    CourseListener {
    /**
     * Built lazily on the first loadSchedule call, with this object passed in as its result
     * listener.
     */
    private val model by lazy { CoursePresenter(context, this) }
    override fun showCourse(list: CourseBean) {
        view?.showCourse(list)
    }

    override fun onCourseError() {
        view?.onCourseError()
    }

    fun loadSchedule(map: Map<String, String>) {
        model.loadCourse(map)
    }
}
