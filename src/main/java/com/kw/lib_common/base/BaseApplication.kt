/*
 * Sets up the application once: it records the app context, screen size, aspect ratio and Android
 * ID in AppSettings, and creates the shared PreferencesHelper under "appInfo". It also configures
 * LoadingLayout texts and images, CodeUtils, ARouter and the refresh footer text. The companion
 * exposes that one preferences object and the context under many names, and every one of them
 * throws if read before onCreate assigns it. MultiDex is installed in attachBaseContext, which
 * runs before onCreate.
 */
package com.kw.lib_common.base

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import com.example.codeutils.utils.CodeUtils
import com.kw.lib_common.R
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.utils.PreferencesHelper
import com.kw.lib_common.utils.AndroidUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.weavey.loading.lib.LoadingLayout
import kotlin.properties.Delegates
import me.jessyan.autosize.utils.AutoSizeLog

open class BaseApplication : Application() {
 companion object {
     /**
      * Delegates.notNull throws on any read until onCreate assigns it, and only this class can set
      * it.
      */
     var context: Context by Delegates.notNull()
         private set
     /**
      * Given a different JVM name so its getter does not clash with getSharedPrefs() below.
      */
     @get:JvmName("sharedPrefsOf")
     lateinit var sharedPrefs:PreferencesHelper //存储一些Android信息

     // The one preferences object and context under each name their callers use.
     fun getSharedPrefs() = sharedPrefs
     val sp get() = sharedPrefs
     /**
      * Renamed on the JVM so its getter does not clash with getPreferences().
      */
     val preferences @JvmName("preferencesOf") get() = sharedPrefs
     fun getSpUtils() = sharedPrefs
     fun spUtils() = sharedPrefs
     fun getPreferences() = sharedPrefs
     fun preferences() = sharedPrefs
     fun getContext2() = context
     fun getAppContext() = context
     fun getInstance() = sharedPrefs

 }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }
    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        // The real display metrics are fetched twice, once for each dimension.
        AppSettings.screenWidth= AndroidUtils.getRealDisplayMetrics(context).widthPixels //屏幕宽
        AppSettings.screenHeight= AndroidUtils.getRealDisplayMetrics(context).heightPixels //屏幕高
        val androidId: String = AndroidUtils.getAndroidId(context)
        AppSettings.deviceId=androidId
        sharedPrefs = PreferencesHelper(context, "appInfo")
        //计算屏幕宽高比
        val big1 =java.math.BigDecimal.valueOf(AppSettings.screenWidth.toLong())
        val big2 =java.math.BigDecimal.valueOf(AppSettings.screenHeight.toLong())
        val bal =big1.divide(big2, 4, java.math.BigDecimal.ROUND_HALF_UP)
        AppSettings.screenAspectRatio=bal.toDouble()

        //加载布局初始化
        LoadingLayout.getConfig()
            .setErrorText("出错啦~请稍后重试！")
            .setEmptyText("抱歉，暂无数据")
            .setNoNetworkText("无网络连接，请检查您的网络···")
            .setErrorImage(R.drawable.error)
            .setNoNetworkImage(R.drawable.error)
            .setAllTipTextColor(R.color.colorPrimary)
            .setAllTipTextSize(14)
            .setReloadButtonText("点击重试")
            .setReloadButtonTextSize(14)
            .setReloadButtonTextColor(R.color.colorPrimary)
            .setReloadButtonWidthAndHeight(150, 40)
        CodeUtils.init(this)
        // Debug and log modes are turned on only when AutoSizeLog reports debug, and both calls
        // come before ARouter.init.
        if (AutoSizeLog.isDebug()) {
            ARouter.openDebug()
            ARouter.openLog()
        }
        ARouter.init(this)
        ClassicsFooter.REFRESH_FOOTER_NOTHING="没有更多了"
    }


}
