/*
 * Inflates layouts with no parent and reports the display size in pixels. The size is read once
 * into a static Point.
 */
package com.kw.lib_common.utils.integral;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * 屏幕尺寸获取等
 *
 */
class ScreenUtil {

    /**
     * Both getters share this field, and whichever getter is called first fills it. Later calls
     * return that first reading whatever Context they pass.
     */
    private static Point cachedScreenSize;

    static View inflateLayout(Context context, int layoutId) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, the view comes back unattached and its root layout_ attributes have no
        // parent to turn them into LayoutParams.
        return layoutInflater.inflate(layoutId, null);
    }

    static int getScreenHeight(Context context) {
        if (cachedScreenSize == null) {
            cachedScreenSize = new Point();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getSize(cachedScreenSize);
        }
        return cachedScreenSize.y;
    }

    static int getScreenWidth(Context context) {
        if (cachedScreenSize == null) {
            cachedScreenSize = new Point();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getSize(cachedScreenSize);
        }
        return cachedScreenSize.x;
    }
}
