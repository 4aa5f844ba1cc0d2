/*
 * An ImageSpan that centers its drawable on the text's vertical middle instead of on the baseline.
 */
package com.kw.lib_common.wedget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 图片与文字垂直居中对齐
 *
 */

public class VerticalCenterImageSpan extends ImageSpan {

    public VerticalCenterImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Text middle minus half the drawable height. For example, baseline 100, ascent -30,
        // descent 8 gives a middle of (200+8-30)/2 = 89; bounds bottom 20 gives transY 79.
        int transY = (y + y + fontMetricsInt.descent + fontMetricsInt.ascent) / 2 - drawable.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
