/*
 * Holds at most one floating view in two shared fields. show checks overlay permission, removes
 * any view shown before, adds the new one to the application's WindowManager at the top right,
 * then records both the manager and the view. dismiss removes the recorded view and clears both
 * fields, so it is harmless to call when nothing is shown.
 */
package com.kw.lib_common.utils.integral

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager

/**
 * 功能：积分悬浮窗。把计数 View 加到 WindowManager 的悬浮层（右上角），同一时间只保留一个。
 */
object FloatWindow {

    private var windowManager: WindowManager? = null
    private var floatView: View? = null

    /**
     * 有悬浮窗权限时显示 [view]，返回是否已显示；无权限时返回 false。
     */
    @JvmStatic
    fun show(context: Context, view: View): Boolean {
        if (!OverlayPermissionUtil.isOverlayPermissionGranted(context)) return false
        // Removing the previous view first keeps repeated calls from stacking windows.
        dismiss()
        val appContext = context.applicationContext
        val manager = appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // From Android O, overlays must use TYPE_APPLICATION_OVERLAY; older releases use the
        // deprecated TYPE_PHONE.
        @Suppress("DEPRECATION")
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        // NOT_FOCUSABLE leaves key input with the app underneath, and NOT_TOUCH_MODAL passes
        // touches outside the view through to it.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            PixelFormat.TRANSLUCENT
        ).apply {
            // With END gravity, x and y are measured inward from the right and top edges.
            gravity = Gravity.TOP or Gravity.END
            // 距顶部约屏高的 1/5
            y = ScreenUtil.getScreenHeight(appContext) / 5
        }
        manager.addView(view, params)
        windowManager = manager
        floatView = view
        return true
    }

    /**
     * 移除悬浮窗（未显示时什么都不做）。
     */
    @JvmStatic
    fun dismiss() {
        // Removes the view through the manager that added it.
        floatView?.let { windowManager?.removeViewImmediate(it) }
        floatView = null
        windowManager = null
    }
}
