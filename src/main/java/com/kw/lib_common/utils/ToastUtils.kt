/*
 * Keeps the last Toast in a single shared instance and cancels it before showing the next, so
 * messages replace one another.
 */
package com.kw.lib_common.utils

import android.content.Context
import android.widget.Toast

/**
 * 功能：全局只保留一个 Toast，新消息替换旧消息
 */
class ToastUtils private constructor() {
    private var toast: Toast? = null

    fun show(context: Context, message: String?) {
        toast?.cancel()
        // The application context keeps the stored Toast from holding the calling Activity.
        toast = Toast.makeText(context.applicationContext, message, Toast.LENGTH_SHORT).also { it.show() }
    }

    companion object {
        private val instance = ToastUtils()

        @JvmStatic
        fun getInstance(): ToastUtils = instance
    }
}
