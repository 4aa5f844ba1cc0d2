/*
 * Declares the same two course callbacks as CourseListener, also extending RootView.
 */
package com.kw.module_schedule.view

import com.kw.lib_common.base.RootView
import com.kw.lib_common.bean.CourseBean

interface CourseView : RootView {
    fun showCourse(course: CourseBean)

    fun onCourseError()
}
