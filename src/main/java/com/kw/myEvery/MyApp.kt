package com.kw.myEvery

import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.settings.AppSettings
import com.kw.myEvery.crash.CrashHandler
import com.lfs.afltd.R

class MyApp : BaseApplication() {

    override fun onCreate() {
        // Runs once per process before any activity is created, so the values set here are in
        // place for every screen.
        super.onCreate()

        // 配置应用基础信息
        AppSettings.appVersion = resources.getString(R.string.datasource)
        AppSettings.httpScheme = resources.getString(R.string.url)
        AppSettings.reserveName(resources.getString(R.string.h5_path))
        AppSettings.cdnHost = resources.getString(R.string.socket_path)
        AppSettings.imageHost = resources.getString(R.string.socket_path_topic)
        AppSettings.h5Host = resources.getString(R.string.file_path)
        AppSettings.loginAccount = resources.getString(R.string.qq)
        AppSettings.loginSecret = resources.getString(R.string.weibo)
        // The crash handler installed next is given the previous default handler, so that handler
        // is passed on rather than dropped.
        AppSettings.wechatAppId = resources.getString(R.string.wechat)

        // 设置默认异常捕获处理类
        Thread.setDefaultUncaughtExceptionHandler(
            CrashHandler(this, Thread.getDefaultUncaughtExceptionHandler())
        )
    }
}
