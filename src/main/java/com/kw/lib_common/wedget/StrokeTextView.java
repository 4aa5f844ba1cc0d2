/*
 * Draws its text with an outline by painting a hidden twin TextView underneath its own text; the
 * twin is filled and stroked 2px in black. The twin is built from the same attributes and given
 * the same layout params. It also gets the current text at measure time, the same measure specs
 * and the same bounds. onDraw paints the twin first, so the normal text covers the middle and
 * leaves a black edge.
 */
package com.kw.lib_common.wedget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class StrokeTextView extends AppCompatTextView {

    /**
     * Never added to a parent; it is only measured, laid out and drawn by hand from this view's
     * callbacks.
     */
    private TextView strokeText = null;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokeText = new TextView(context, attrs, defStyle);
    }

    public void applyStroke()
    {
        final TextPaint strokeText_paint = strokeText.getPaint();
        strokeText_paint.setStrokeWidth(2);
        // FILL_AND_STROKE widens each glyph by the stroke, which is centered on the outline, so a
        // width of 2 adds about 1px on each side.
        strokeText_paint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokeText.setTextColor(Color.parseColor("#000000"));
        // Copied on every draw, so the outline follows this view's current gravity.
        strokeText.setGravity(this.getGravity());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        applyStroke();
        strokeText.draw(canvas);
        // Drawn after the twin so the real text sits on top.
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        strokeText.layout(left, top, right, bottom);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final CharSequence strokeSequence = strokeText.getText();
        // Copies the text only when it differs, and postInvalidate schedules a redraw so the
        // outline picks up the new text.
        if (strokeSequence == null || !strokeSequence.equals(this.getText()))
        {
            strokeText.setText(this.getText());
            this.postInvalidate();
        }
        // The same specs make the twin wrap lines the same way as this view.
        strokeText.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        strokeText.setLayoutParams(params);
        super.setLayoutParams(params);
    }

}
