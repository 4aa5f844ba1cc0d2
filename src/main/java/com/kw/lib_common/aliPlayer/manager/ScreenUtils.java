package com.kw.lib_common.aliPlayer.manager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * 屏幕工具类。
 * 获取屏幕宽高，判断触摸点位置
 */
public class ScreenUtils {

    /**
     * 判断当前触摸的点是否在屏幕左边
     *
     * @param context
     * @param x
     * @return true: 左半边；false：右半边
     */
    public static boolean isInLeftHalf(Context context, int x) {
        int screenWidth = getScreenWidth(context);
        // Integer halving, so a width of 1081 gives 540. An x exactly at the midpoint is neither
        // left nor right.
        return x < screenWidth / 2;
    }

    /**
     * 判断当前触摸的点是否在某个view的左边
     *
     * @param view
     * @param x
     * @return true：左半边；false：右半边
     */
    public static boolean isInLeftHalfOfView(View view, int x) {
        // Uses the measured width, which is 0 before the first measure pass; then no x of 0 or
        // more counts as left.
        int viewRightX = view.getMeasuredWidth() / 2;
        return x < viewRightX;
    }


    /**
     * 判断当前触摸的点是否在屏幕右半边
     *
     * @param context
     * @param x
     * @return true:右半边；false：左半边
     */
    public static boolean isInRightHalf(Context context, int x) {
        int screenWidth = getScreenWidth(context);
        // Strictly greater, so an x exactly at half the width returns false both here and in
        // isInLeftHalf.
        return x > screenWidth / 2;
    }

    /**
     * 判断当前触摸的点是否在某个view的右半边
     *
     * @param view
     * @param x
     * @return true:右半边；false：左半边
     */
    public static boolean isInRightHalfOfView(View view, int x) {
        // Same halving as isInLeftHalfOfView; with a measured width of 0, every positive x counts
        // as right.
        int viewRightX = view.getMeasuredWidth() / 2;
        return x > viewRightX;
    }


    /**
     * Return the width of screen, in pixel.
     *
     * @param context
     * @return the width of screen, in pixel
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Reads the default display through the application context, not through the caller's
        // window.
        WindowManager windowManager = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Return the height of screen, in pixel.
     *
     * @param context
     * @return the height of screen, in pixel
     */

    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;

    }
}
