// Stand-in for MPAndroidChart's LineChart (not served by a registry; see README): a plain line
// chart that keeps the data it is given and draws it: the lines (curves, fill, circles, icons,
// values) over the left axis's labels, the x labels under them, the highlighted point's line. A
// zoom shows part of the x range, which a drag moves; a tap highlights the nearest point (a tap
// on it again clears it) and tells the listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final ComponentBase legend = new ComponentBase(), description = new ComponentBase();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private LineData data;
    private OnChartValueSelectedListener listener;
    private Highlight highlight;
    private boolean touchEnabled = true, dragEnabled = true;
    private float extraBottomOffset, minOffset = 15, dragOffsetX, scaleX = 1, left, downX, lastX;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public ComponentBase getLegend() {
        return legend;
    }

    public ComponentBase getDescription() {
        return description;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** Pinch zooming: the plain chart has none, so this changes nothing. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** How a drag slows after the finger leaves: the plain chart stops at once, so this changes nothing. */
    public void setDragDecelerationFrictionCoef(float coef) {
    }

    /** Space (dp) below the x labels. */
    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = offset;
    }

    /** Space (dp) round the chart. */
    public void setMinOffset(float offset) {
        minOffset = offset;
    }

    /** Space (dp) left and right of the lines. */
    public void setDragOffsetX(float offset) {
        dragOffsetX = offset;
    }

    /** Shows 1/scaleX of the x range. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        this.scaleX = Math.max(1, scaleX);
        invalidate();
    }

    /** Moves the shown part of the x range to start at x (or as near as the range allows). */
    public void moveViewToX(float x) {
        left = x;
        invalidate();
    }

    /** Draws the data in; the plain chart draws it at once. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    /** Highlights the point at x of a data set and tells the listener (none there: clears it). */
    public void highlightValue(float x, int dataSetIndex) {
        Entry entry = null;
        if (data != null && dataSetIndex < data.getDataSets().size()) {
            for (Entry candidate : data.getDataSetByIndex(dataSetIndex).getValues()) {
                entry = candidate.getX() == x ? candidate : entry;
            }
        }
        highlight = entry == null ? null : new Highlight(x, entry.getY(), dataSetIndex);
        if (listener != null) {
            if (entry == null) {
                listener.onNothingSelected();
            } else {
                listener.onValueSelected(entry, highlight);
            }
        }
        invalidate();
    }

    /** The x axis's start, else the data's. */
    private float minX() {
        return xAxis.getAxisMinimum() != null ? xAxis.getAxisMinimum() : data.getXMin();
    }

    private float span() {
        return Math.max(0, data.getXMax() - minX());
    }

    /** The first x shown, kept within the range. */
    private float start() {
        return Math.max(minX(), Math.min(left, data.getXMax() - span() / scaleX));
    }

    private float toPixelX(float x) {
        float from = (minOffset + dragOffsetX) * density, width = getWidth() - 2 * from;
        return from + (span() == 0 ? width / 2 : (x - start()) / (span() / scaleX) * width);
    }

    private float labelHeight() {
        return xAxis.isEnabled() ? xAxis.getTextSize() * density * 2 : 0;
    }

    /** The left axis's range, else the data's from 0. */
    private float minY() {
        return axisLeft.getAxisMinimum() != null ? axisLeft.getAxisMinimum() : Math.min(0, data.getYMin());
    }

    private float maxY() {
        return axisLeft.getAxisMaximum() != null ? axisLeft.getAxisMaximum() : data.getYMax();
    }

    private float toPixelY(float y) {
        float top = minOffset * density, bottom = getHeight() - labelHeight() - extraBottomOffset * density;
        float max = maxY(), min = minY();
        return bottom - (max == min ? 0 : (y - min) / (max - min) * (bottom - top));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.getDataSets().isEmpty()) {
            return;
        }
        float min = minY(), max = maxY(), bottom = toPixelY(min);
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), bottom + 1);
        for (int i = data.getDataSets().size() - 1; i >= 0; i--) {
            drawLine(canvas, (LineDataSet) data.getDataSetByIndex(i), bottom);
        }
        if (highlight != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(((LineDataSet) data.getDataSetByIndex(highlight.getDataSetIndex())).getHighLightColor());
            canvas.drawLine(toPixelX(highlight.getX()), minOffset * density, toPixelX(highlight.getX()), bottom, paint);
        }
        canvas.restore();
        paint.setStrokeWidth(density);
        paint.setColor(xAxis.getAxisLineColor());
        canvas.drawLine(0, bottom, getWidth(), bottom, paint);
        paint.setStyle(Paint.Style.FILL);
        if (axisLeft.isEnabled()) {
            paint.setColor(axisLeft.getTextColor());
            paint.setTextSize(axisLeft.getTextSize() * density);
            paint.setTextAlign(Paint.Align.LEFT);
            float top = toPixelY(max);
            for (int i = 0; i < axisLeft.getLabelCount(); i++) {
                float y = bottom - (bottom - top) * i / Math.max(1, axisLeft.getLabelCount() - 1);
                float value = min + (max - min) * i / Math.max(1, axisLeft.getLabelCount() - 1);
                paint.setColor(axisLeft.getGridColor());
                canvas.drawLine(0, y, getWidth(), y, paint);
                paint.setColor(axisLeft.getTextColor());
                canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(value), axisLeft.getXOffset() * density, y - density, paint);
            }
        }
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(xAxis.getTextSize() * density);
            paint.setTextAlign(Paint.Align.CENTER);
            for (float x = minX(); x <= data.getXMax(); x += Math.max(xAxis.getGranularity(), 1e-3f)) {
                paint.setColor(xAxis.getGridColor());
                canvas.drawLine(toPixelX(x), minOffset * density, toPixelX(x), bottom, paint);
                paint.setColor(xAxis.getTextColor());
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(x), toPixelX(x), bottom + labelHeight() * 0.75f, paint);
            }
        }
    }

    private void drawLine(Canvas canvas, LineDataSet set, float bottom) {
        float[] xs = new float[set.getValues().size()], ys = new float[xs.length];
        for (int i = 0; i < xs.length; i++) {
            xs[i] = toPixelX(set.getValues().get(i).getX());
            ys[i] = toPixelY(set.getValues().get(i).getY());
        }
        set.draw(canvas, paint, xs, ys, bottom, density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return false;
        }
        float width = getWidth() - 2 * (minOffset + dragOffsetX) * density;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                left = start();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragEnabled && width > 0) {
                    left -= (event.getX() - lastX) / width * span() / scaleX;
                    lastX = event.getX();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < 10 * density && width > 0) {
                    float x = Math.round(start() + (event.getX() - (minOffset + dragOffsetX) * density) / width * span() / scaleX);
                    x = Math.max(minX(), Math.min(data.getXMax(), x));
                    highlightValue(highlight != null && highlight.getX() == x ? Float.NaN : x, 0);
                }
                performClick();
                return true;
            default:
                return true;
        }
    }
}
