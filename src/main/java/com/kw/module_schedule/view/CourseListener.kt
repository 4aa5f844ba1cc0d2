/*
 * Callbacks CoursePresenter uses to deliver a loaded course or report failure.
 */
package com.kw.module_schedule.view

import com.kw.lib_common.bean.CourseBean

interface CourseListener {
    fun showCourse(course: CourseBean)

    fun onCourseError()
}
