package com.kw.module_select.presenter

import android.app.Activity
import android.content.Context
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.module_select.view.MessageCallback

class ChapterPresenter(val context: Context, val listener: MessageCallback) {

    fun loadChapter(chapter: String) {
        NetworkApi.getFactory().getVerifyState(chapter,ApiObserver(context as Activity?,true,
            object : ApiCallback<String> {
                override fun onSucceeded(data: String) {
                    listener.onMessage(data)
                }

                // Any getVerifyState failure closes the hosting screen. This non-null cast throws if
                // the context is not an Activity.
                override fun onFailed(errorCode: Int) {
                    (context as Activity).finish()
                }
            }))
    }

}
