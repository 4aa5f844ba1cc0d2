/*
 * Hands the view straight to FloatWindow.show, which checks overlay permission and keeps one
 * floating view at a time, and passes back its result.
 */
package com.kw.lib_common.utils

import android.content.Context
import android.view.View
import com.kw.lib_common.utils.integral.FloatWindow

/**
 * 功能：积分悬浮窗入口
 */
object FloatWindowUtil {

    /**
     * 有悬浮窗权限时把 [view] 显示在应用上层（右上角），返回是否已显示；
     * 无权限时返回 false，不去申请权限。移除用 FloatWindow.dismiss()。
     */
    @JvmStatic
    fun showFloatWindow(context: Context, view: View): Boolean {
        return FloatWindow.show(context, view)
    }
}
