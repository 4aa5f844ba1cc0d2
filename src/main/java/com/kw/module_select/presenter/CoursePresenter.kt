/*
 * Loads a course list for a query map and reports the result through CourseCallback. Success calls
 * onCourseLoaded and failure calls onLoadStart. The map's cluePage entry chooses which request is
 * sent.
 */
package com.kw.module_select.presenter

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.bean.CourseBean
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.module_select.view.CourseCallback

class CoursePresenter(private val context: Context, private val listener: CourseCallback) {

    fun loadCourse(map:Map<String,String?>) {
        // A cluePage of "-6" or "-5" uses getCourseByClue. Any other value, or no cluePage key at
        // all, falls through to getCourseList. The clue branch casts the context to
        // FragmentActivity and the other branch to Activity, so a context of the wrong type throws
        // in the branch that needs it.
        if(map["cluePage"]=="-6"||map["cluePage"]=="-5"){
            NetworkApi.getFactory().getCourseByClue(map,ApiObserver(context as FragmentActivity?, false,
                    object: ApiCallback<CourseBean> {
                        override fun onSucceeded(data: CourseBean) {
                            listener.onCourseLoaded(data)
                        }

                        override fun onFailed(errorCode: Int) {
                            listener.onLoadStart()
                        }
                    }))
        }else{
            NetworkApi.getFactory().getCourseList(map,ApiObserver(context as Activity?, false,
                    object: ApiCallback<CourseBean> {
                        override fun onSucceeded(data: CourseBean) {
                            listener.onCourseLoaded(data)
                        }

                        override fun onFailed(errorCode: Int) {
                            listener.onLoadStart()
                        }
                    }))
        }
    }

}
