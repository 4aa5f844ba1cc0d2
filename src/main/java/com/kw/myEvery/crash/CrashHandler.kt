/*
 * Logs any uncaught exception with the package name and the thread's name, then passes it on to
 * the handler given at construction, if there is one.
 */
package com.kw.myEvery.crash

import android.content.Context
import android.util.Log

/**
 * 全局未捕获异常处理：记录日志后交给之前的默认处理器
 */
class CrashHandler(
    private val context: Context,
    private val previous: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Log.e("CrashHandler", "${context.packageName} crashed in ${thread.name}", throwable)
        previous?.uncaughtException(thread, throwable)
    }
}
