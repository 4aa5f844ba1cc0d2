/*
 * Makes the status bar transparent, lets page content draw beneath it and picks dark or light
 * icons.
 */
package com.kw.lib_common.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * 功能：沉浸式状态栏，透明背景并按页面底色切换深色/浅色图标
 */
object StatusBarUtils {

    /** dark 为 true 时状态栏文字与图标为深色（用于浅色页面） */
    @JvmStatic
    fun setStatusBarDarkMode(activity: Activity, dark: Boolean) {
        val window = activity.window
        // A translucent status flag would make the system draw its own scrim and ignore
        // statusBarColor, so it is cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        // LAYOUT_FULLSCREEN extends content under the bar, and LAYOUT_STABLE keeps insets steady.
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (dark) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        window.decorView.systemUiVisibility = flags
    }
}
