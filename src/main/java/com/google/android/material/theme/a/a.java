/*
 * Builds a context that carries a theme overlay read from a view's attributes. c gets the overlay
 * id from b and returns the given context unchanged when the id is 0 or the context is already a
 * ContextThemeWrapper with that id. Otherwise it wraps the context, then uses a to apply the
 * view's own theme on top, so the view's theme wins over the overlay.
 */
package com.google.android.material.theme.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class a {
    /**
     * Index order matters: a reads slot 0 as the platform theme and slot 1 as the app attribute.
     */
    private static final int[] a = {android.R.attr.theme, R.attr.theme};
    private static final int[] b_3 = {R.attr.materialThemeOverlay};

    // Theme set on the view, preferring android:theme over the app theme attribute.
    private static int a(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, a);
        int androidThemeId = array.getResourceId(0, 0);
        int appThemeId = array.getResourceId(1, 0);
        array.recycle();
        return androidThemeId == 0 ? appThemeId : androidThemeId;
    }

    private static int b(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, b_3, defStyleAttr, defStyleRes);
        int overlayId = array.getResourceId(0, 0);
        array.recycle();
        return overlayId;
    }

    // Wraps the context with the overlay theme unless it is already wrapped with it.
    public static Context c(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int overlayId = b(context, attrs, defStyleAttr, defStyleRes);
        boolean alreadyWrapped = (context instanceof ContextThemeWrapper) && ((ContextThemeWrapper) context).getThemeResId() == overlayId;
        if (overlayId == 0 || alreadyWrapped) {
            return context;
        }
        Context wrapped = new ContextThemeWrapper(context, overlayId);
        int themeId = a(context, attrs);
        if (themeId != 0) {
            // Force is true, so the view's theme replaces any values the overlay also sets.
            wrapped.getTheme().applyStyle(themeId, true);
        }
        return wrapped;
    }
}
