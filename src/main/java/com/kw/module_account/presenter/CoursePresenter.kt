/*
 * Fetches the course catalog with the caller's query map and forwards the CourseBean to the
 * CourseView. On any failure code it calls onCourseError instead.
 */
package com.kw.module_account.presenter

import android.app.Activity
import android.content.Context
import com.kw.lib_common.bean.CourseBean
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.module_account.contract.CourseView

class CoursePresenter constructor(private val context: Context, private val listener: CourseView) {

    fun loadCourses(map: Map<String, String>) {
        NetworkApi.api.getCourseCatalog(map,
            ApiObserver(context as Activity, false, object : ApiCallback<CourseBean> {
                override fun onSucceeded(data: CourseBean) {
                    listener.onCourseLoaded(data)
                }

                // Every failure, whatever its code, maps to the same onCourseError call.
                override fun onFailed(errorCode: Int) {
                    listener.onCourseError()
                }
            }))
    }

    fun getView(): CourseView {
        return listener
    }
}
