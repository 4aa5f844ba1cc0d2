/*
 * Fetches a course using the given query map and passes either the result or a failure to a
 * CourseListener.
 */
package com.kw.module_schedule.presenter

import android.app.Activity
import android.content.Context
import com.kw.lib_common.bean.CourseBean
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.module_schedule.view.CourseListener

class CoursePresenter(private val context: Context,val listener: CourseListener) {
    fun loadCourse(map: Map<String,String>){
        // The context is cast to Activity, so any other Context throws ClassCastException; every
        // failure code leads to onCourseError.
        NetworkApi.getService().getCourseByClue(map,ApiObserver(context as Activity,false,object : ApiCallback<CourseBean> {
            override fun onFailed(code: Int) {
                listener.onCourseError()
            }

            override fun onSucceeded(data: CourseBean) {
                listener.showCourse(data)
            }

        }))
    }
}
