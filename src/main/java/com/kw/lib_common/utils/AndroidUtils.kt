/*
 * Wraps platform calls used across the app: showing popups, screen metrics and full screen, the
 * device id and version name, the soft keyboard, margins, and whether an activity is gone. Each
 * function stands alone, keeps no state, and is a JVM static so Java can call it directly. Null
 * inputs give a no-op, an empty string or a fixed answer rather than an exception, as each
 * function states.
 */
package com.kw.lib_common.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.IBinder
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.PopupWindow

/**
 * 功能：屏幕、设备标识、软键盘等系统相关工具
 */
object AndroidUtils {

    /** Shows a popup below the anchor, offset by x and y. */
    @JvmStatic
    fun showPopupWindow(popup: PopupWindow?, anchor: View?, x: Int, y: Int) {
        // A null popup does nothing.
        popup?.showAsDropDown(anchor, x, y)
    }

    @JvmStatic
    fun getRealDisplayMetrics(context: Context): DisplayMetrics {
        // Real metrics give the full display size, without taking away the system bars.
        val metrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealMetrics(metrics)
        return metrics
    }

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** 全屏：隐藏或显示状态栏 */
    @JvmStatic
    fun setFullscreen(activity: Activity, fullscreen: Boolean) {
        if (fullscreen) activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        else activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /** 弹出软键盘并让输入框获得焦点 */
    @JvmStatic
    fun showSoftInput(editText: EditText, context: Context) {
        // Focus comes first, because the keyboard is shown for the focused editor.
        editText.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun hideSoftInput(token: IBinder?, context: Context) {
        // A view with no window token has nothing to hide, so the call is skipped.
        if (token != null) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /** 触摸点是否落在当前焦点输入框之外 */
    @JvmStatic
    fun isTouchOutside(view: View?, event: MotionEvent): Boolean {
        // Anything but an EditText counts as inside. Example: an EditText at window (100, 200),
        // 300 wide and 80 high; a touch at x = 50 is outside and x = 250, y = 240 is inside.
        if (view == null || view !is android.widget.EditText) {
            return false
        }
        val location = IntArray(2)
        view.getLocationInWindow(location)
        val left = location[0]
        val top = location[1]
        return event.x < left || event.x > left + view.width || event.y < top || event.y > top + view.height
    }

    @JvmStatic
    fun getVersionName(context: Context?): String = if (context == null) "" else
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /** The authority of the app's FileProvider (camera and capture files). */
    @JvmStatic
    fun getFileProviderAuthority(context: Context): String = context.packageName + ".fileprovider"

    @JvmStatic
    fun setViewMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        // This cast throws if the view's parent does not use margin layout parameters.
        val params = view.layoutParams as android.view.ViewGroup.MarginLayoutParams
        params.setMargins(left, top, right, bottom)
        // Setting the parameters again makes the view lay out with the new margins.
        view.layoutParams = params
    }

    @JvmStatic
    fun isActivityDestroyed(context: Context?): Boolean =
        context !is Activity || context.isFinishing || context.isDestroyed
}
