/*
 * Copies a data source id, server and socket addresses, a file host and share-platform app keys
 * from string resources into AppSettings at process start. It then installs a CrashHandler built
 * with the previous default uncaught-exception handler.
 */
package com.kw.myEvery

import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.settings.AppSettings
import com.kw.myEvery.crash.CrashHandler
import com.lfs.afltd.R

class MyApp : BaseApplication() {

    override fun onCreate() {
        // super.onCreate runs before these fields are filled, so any setup BaseApplication does in
        // its own onCreate runs without them.
        super.onCreate()

        // 配置应用基础信息
        AppSettings.firmSourceId = resources.getString(R.string.datasource)
        AppSettings.apiBaseUrl = resources.getString(R.string.url)
        AppSettings.reserveName(resources.getString(R.string.h5_path))
        AppSettings.classroomSocketUrl = resources.getString(R.string.socket_path)
        AppSettings.questionSocketUrl = resources.getString(R.string.socket_path_topic)
        AppSettings.fileHost = resources.getString(R.string.file_path)
        AppSettings.qqAppId = resources.getString(R.string.qq)
        AppSettings.weiboAppKey = resources.getString(R.string.weibo)
        AppSettings.wechatAppId = resources.getString(R.string.wechat)

        // 设置默认异常捕获处理类
        Thread.setDefaultUncaughtExceptionHandler(
            CrashHandler(this, Thread.getDefaultUncaughtExceptionHandler())
        )
    }
}
