/*
 * View contract for a course-file screen: it receives the course name, file and image lists and
 * text messages, and gets item-change, change and refresh notices.
 */
package com.kw.lib_new_board.k

import com.kw.lib_common.base.RootView
import com.kw.lib_common.bean.CourseFile
import com.kw.lib_common.bean.CourseFileImage

interface CourseFileListener : RootView {
    fun setCourseName(name: String)
    fun setCourseFiles(files: List<CourseFile>)
    fun setCourseImages(images: List<CourseFileImage>)
    fun onItemChanged(`object`: Any?, value: Int)
    fun notifyChange(vararg data: Any?)
    fun notifyRefresh(vararg data: Any?)
    fun showMessage(message: String)
}
