/*
 * Draws a standard ProgressBar turned a quarter turn counter-clockwise so it runs vertically.
 */
package com.kw.lib_new_board.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class VerticalProgressBar extends ProgressBar {

    public VerticalProgressBar(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context,attrs, defStyleAttr);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public VerticalProgressBar(Context context) {
        super(context);
    }

    protected synchronized void onDraw(Canvas c) {
        // After rotating by -90 and shifting by the height, drawing x 0 lands on the bottom edge
        // and x equal to the height on the top, so the bar grows upward.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Width and height are passed swapped so the parent sizes its drawing along the view's
        // height, matching the rotation in onDraw.
        super.onSizeChanged(h, w, oldh, oldw);
    }

}
