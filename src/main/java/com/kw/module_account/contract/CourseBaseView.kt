/*
 * RootView callbacks for a loaded course catalog or a failed load.
 */
package com.kw.module_account.contract

import com.kw.lib_common.base.RootView
import com.kw.lib_common.bean.CourseBean

interface CourseBaseView : RootView {
    fun onCourseLoaded(course: CourseBean)
    fun onCourseError()
}
