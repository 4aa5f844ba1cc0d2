/*
 * Callback that signals a course load has started and delivers the loaded course.
 */
package com.kw.module_select.view

import com.kw.lib_common.bean.CourseBean

interface CourseCallback {
    fun onCourseLoaded(courseBean: CourseBean)
    fun onLoadStart()
}
