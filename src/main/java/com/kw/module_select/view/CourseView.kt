/*
 * View contract extending RootView for course loading: a start notice and the loaded course.
 */
package com.kw.module_select.view

import com.kw.lib_common.base.RootView
import com.kw.lib_common.bean.CourseBean

interface CourseView:RootView {
    fun onCourseLoaded(courseBean: CourseBean)
    fun onLoadStart()
}
