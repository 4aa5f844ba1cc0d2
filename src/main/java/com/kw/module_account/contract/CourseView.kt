/*
 * Callbacks that CoursePresenter calls with a loaded CourseBean or on any failure.
 */
package com.kw.module_account.contract

import com.kw.lib_common.bean.CourseBean

interface CourseView {
    fun onCourseLoaded(course: CourseBean)
    fun onCourseError()
}
