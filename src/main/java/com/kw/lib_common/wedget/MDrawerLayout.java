package com.kw.lib_common.wedget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;

public class MDrawerLayout extends DrawerLayout {
    private NoDrawerViewClickListener noDrawerViewListener;

    public interface NoDrawerViewClickListener {
        void onNoDrawerViewClick();
    }

    public MDrawerLayout(Context context) {
        super(context);
    }

    /**
     * A child counts as a drawer when the gravity computed from its layout params has the LEFT or
     * RIGHT bit set. A child with no horizontal gravity is treated as content.
     */
    boolean isDrawerView(View child) {
        final int gravity = ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity;
        final int absGravity = GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(child));
        if ((absGravity & (Gravity.LEFT | Gravity.RIGHT)) != 0) {
            // This child is a drawer
            return true;
        }
        return false;
    }

    /**
     * Scans from the last child to the first, so the child drawn on top wins. Left and top edges
     * are inclusive, right and bottom exclusive. Returns null when no child contains the point.
     */
    public View findChildAt(int x, int y) {
        for  (int i = getChildCount() - 1; i >= 0; i-- ) {
            final View child = getChildAt(i);

            if (x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on the down takes the whole gesture away from the content child
                // and routes it to this layout's onTouchEvent below.
                final View child = findChildAt((int) event.getX(), (int) event.getY());
                if (!isDrawerView(child) && isDrawerOpen(Gravity.START)) {
                    return true;
                }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces EXACTLY specs using the parent's sizes, because DrawerLayout requires exact
        // measure specs. Wrap_content or unspecified parents still get a definite size this way.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec
                .getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec
                .getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                final View child = findChildAt((int) event.getX(), (int) event.getY());
                if (!isDrawerView(child) && isDrawerOpen(Gravity.START)) {
                    // A down outside any drawer while isDrawerOpen(Gravity.START) holds goes to the listener
                    // and is consumed, so DrawerLayout's own touch handling never sees it.
                    noDrawerViewListener.onNoDrawerViewClick();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 点击事件监听
     */
    public void setOnNoDrawerViewClickListener(NoDrawerViewClickListener noDrawerViewListener) {
        this.noDrawerViewListener = noDrawerViewListener;
    }

    public MDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
