/*
 * Intercepts a downward drag once it passes the touch slop, if the header has been laid out and
 * the state checker reports ready. While the pull lasts, each move resizes the header by the drag
 * distance through ViewAnimations. Release or cancel animates the header back to the size recorded
 * when the pull began. Because that size is captured once per pull, both calls work from the same
 * base. Gestures that never start a pull reach the children as usual.
 */
package com.kw.lib_common.wedget.flexible;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.kw.lib_common.wedget.flexible.animation.ViewAnimations;
import com.kw.lib_common.wedget.flexible.callback.StateChecker;

/**
 * A layout whose header view stretches while its content is pulled down, only when the state
 * checker reports the content ready (scrolled to its top), and springs back on release.
 */
public class FlexibleLayout extends FrameLayout {
    private StateChecker stateChecker;
    private View headerView;
    private int baseHeight, baseWidth;
    private float downY;
    private boolean pulling;

    public FlexibleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStateChecker(StateChecker stateChecker) {
        this.stateChecker = stateChecker;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each gesture records its press point, so both the slop test and the stretch are
            // measured from it.
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling && headerView != null
                && headerView.getHeight() > 0 && stateChecker != null && stateChecker.isReady()
                && event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            // Returning true from now on takes the gesture from the child, which receives
            // ACTION_CANCEL.
            pulling = true;
            baseHeight = headerView.getHeight();
            baseWidth = headerView.getWidth();
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a pull, FrameLayout's handling applies, and it does not consume the event unless
        // the layout is clickable.
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The distance runs from the press point, not from where the slop was crossed, so the
            // stretch includes the slop.
            ViewAnimations.applyResize(headerView, baseHeight, baseWidth, (int) (event.getY() - downY), baseHeight / 2);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            pulling = false;
            ViewAnimations.animateSize(headerView, baseHeight, baseWidth);
        }
        return true;
    }
}
