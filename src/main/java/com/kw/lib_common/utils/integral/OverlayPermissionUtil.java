/*
 * Checks whether the app may draw overlay windows, and picks the check by platform level.
 * isOverlayPermissionGrantedForApi sends API 26 to a trial add and remove of an invisible window.
 * Other levels from 23 up go to Settings.canDrawOverlays, and older levels go to a reflective
 * AppOpsManager.checkOp call. isOverlayPermissionGranted is the same routing without the
 * trial-window branch. The reflective check and the trial check report false, rather than
 * throwing, when they fail.
 */
package com.kw.lib_common.utils.integral;

import android.app.AppOpsManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * 悬浮窗权限判断
 *
 */
class OverlayPermissionUtil {


    static boolean isOverlayPermissionGrantedForApi(Context context) {
        // Build.VERSION_CODES.O is API 26, and the equality test means only that exact level takes
        // the trial-window path.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // Android O 通过尝试添加 View 判断
            return canAddOverlayWindow(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // API 23 以上使用系统接口
            return Settings.canDrawOverlays(context);
        } else {
            // 根据 CheckOp 判断是否获得权限
            return isOverlayPermissionGrantedByOps(context);
        }
    }


    /**
     * Same routing as the method above but without the API 26 trial window, so on 26 it relies on
     * Settings.canDrawOverlays alone.
     */
    static boolean isOverlayPermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return android.provider.Settings.canDrawOverlays(context);
        }
        return isOverlayPermissionGrantedByOps(context);
    }


    /**
     * 通过 AppOpsManager.checkOp 检测悬浮窗权限
     */
    static boolean isOverlayPermissionGrantedByOps(Context context) {
        // Starts false, so any failure in the reflective lookup or invoke (caught below) reports
        // no permission.
        boolean result = false;
        try {
            // 悬浮窗对应的 op 值
            int op = 24;
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // The name and parameter types must match checkOp(int, int, String) exactly, or
            // NoSuchMethodException ends in the catch and the result stays false.
            Method dispatchMethod = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            // Outside an incoming binder transaction, getCallingUid returns the app's own uid, so
            // the app checks its own op.
            int mode = (Integer) dispatchMethod.invoke(manager, op, Binder.getCallingUid(), context.getApplicationContext().getPackageName());
            // Only MODE_ALLOWED counts as granted; any other mode returns false.
            result = mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * 尝试新增一个 View 来判断是否有悬浮窗权限
     */
    private static boolean canAddOverlayWindow(Context context) {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null) {
                return false;
            }
            View view = new View(context);
            final int overlayType;
            // 根据当前的 Android 版本选择特定的 LayoutParams
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                overlayType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                overlayType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            // A 0x0 window that takes neither focus nor touches, so the probe shows nothing and
            // cannot take input while it is briefly attached.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(0, 0, overlayType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSPARENT);
            view.setLayoutParams(params);
            windowManager.addView(view, params);
            // Removed right away so the probe never stays on screen; reaching this line means
            // addView succeeded.
            windowManager.removeView(view);
            return true;
        }
        // 权限被关闭时添加 View 会抛出异常
        catch (Exception e) {
            return false;
        }
    }


}
