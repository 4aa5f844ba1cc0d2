package com.kw.lib_common.utils.integral

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager

/**
 * 功能：积分悬浮窗。把计数 View 加到 WindowManager 的悬浮层（右上角，可拖动），同一时间只保留一个。
 */
object FloatWindow {

    private var windowManager: WindowManager? = null
    private var floatView: View? = null
    private var layoutParams: WindowManager.LayoutParams? = null

    /**
     * 有悬浮窗权限时显示 [view]，返回是否已显示；无权限或添加失败返回 false。
     */
    @JvmStatic
    fun show(context: Context, view: View): Boolean {
        if (floatView === view) return true
        if (!OverlayPermissionUtil.isOverlayPermissionGranted(context)) return false
        // 先移除旧的悬浮窗
        dismiss()

        val appContext = context.applicationContext ?: context
        val manager = appContext.getSystemService(Context.WINDOW_SERVICE) as? WindowManager ?: return false
        @Suppress("DEPRECATION")
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            PixelFormat.TRANSLUCENT
        ).apply {
            gravity = Gravity.TOP or Gravity.END
            // 距右边 0，距顶部约屏高的 1/5
            x = 0
            y = ScreenUtil.getScreenHeight(appContext) / 5
        }

        return try {
            (view.parent as? android.view.ViewGroup)?.removeView(view)
            manager.addView(view, params)
            windowManager = manager
            floatView = view
            layoutParams = params
            enableDrag(appContext, view)
            true
        } catch (e: Exception) {
            // 权限被收回等情况下 addView 会抛异常
            windowManager = null
            floatView = null
            layoutParams = null
            false
        }
    }

    /**
     * 移除悬浮窗（未显示时什么都不做）。
     */
    @JvmStatic
    fun dismiss() {
        val view = floatView
        val manager = windowManager
        floatView = null
        windowManager = null
        layoutParams = null
        if (view == null || manager == null) return
        try {
            view.setOnTouchListener(null)
            manager.removeViewImmediate(view)
        } catch (e: Exception) {
            // 已被系统移除
        }
    }

    /**
     * 拖动悬浮窗，限制在屏幕内；没有移动的点击仍交给 View 的点击事件。
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun enableDrag(context: Context, view: View) {
        val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        var downRawX = 0f
        var downRawY = 0f
        var startX = 0
        var startY = 0
        var dragging = false
        view.setOnTouchListener { v, event ->
            val params = layoutParams ?: return@setOnTouchListener false
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downRawX = event.rawX
                    downRawY = event.rawY
                    startX = params.x
                    startY = params.y
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downRawX
                    val dy = event.rawY - downRawY
                    if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                        dragging = true
                    }
                    if (dragging) {
                        // gravity 为 END，x 是距右边的距离，向右拖时变小
                        val maxX = (ScreenUtil.getScreenWidth(context) - v.width).coerceAtLeast(0)
                        val maxY = (ScreenUtil.getScreenHeight(context) - v.height).coerceAtLeast(0)
                        params.x = (startX - dx.toInt()).coerceIn(0, maxX)
                        params.y = (startY + dy.toInt()).coerceIn(0, maxY)
                        try {
                            windowManager?.updateViewLayout(v, params)
                        } catch (e: Exception) {
                        }
                    }
                }
                MotionEvent.ACTION_UP -> {
                    if (!dragging) v.performClick()
                    dragging = false
                }
                MotionEvent.ACTION_CANCEL -> dragging = false
            }
            true
        }
    }
}
