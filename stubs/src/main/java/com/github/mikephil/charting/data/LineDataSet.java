// Stand-in for MPAndroidChart's LineDataSet (not served by a registry; see README): a line's
// points and how the plain chart draws it: colour and width, curve, circles, fill, icons, values
// and the highlight line.
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Keeps a line's points and drawing settings and draws the line itself through draw, from pixel
 * positions worked out by the caller. In MPAndroidChart a data set only holds such settings, and a
 * separate renderer does the drawing.
 */
public class LineDataSet implements ILineDataSet {
    /** HORIZONTAL_BEZIER: a smooth curve that leaves and meets each point level. */
    public enum Mode { HORIZONTAL_BEZIER }

    private List<Entry> values;
    private Mode mode;
    private int color = 0xFF1E88E5, circleColor = 0xFF1E88E5, circleHoleColor = 0xFFFFFFFF, fillColor = 0xFF1E88E5, highLightColor = 0xFFFF9732;
    private float lineWidth = 1, circleRadius = 4, circleHoleRadius = 2;
    private boolean drawValues = true, drawIcons = true, drawCircles = true, drawFilled;
    private Drawable fillDrawable;

    /** The label names the line in a legend, which the plain chart does not draw. */
    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
    }

    @Override
    public List<Entry> getValues() {
        return values;
    }

    public void setValues(List<Entry> values) {
        this.values = values;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setDrawValues(boolean draw) {
        drawValues = draw;
    }

    public void setDrawIcons(boolean draw) {
        drawIcons = draw;
    }

    public void setDrawCircles(boolean draw) {
        drawCircles = draw;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setCircleHoleColor(int color) {
        circleHoleColor = color;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setCircleHoleRadius(float radius) {
        circleHoleRadius = radius;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    /** Fills under the line with a drawable in place of the fill colour. */
    public void setFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
    }

    /** Draws the line through its points at the given pixels, down to the chart's bottom. */
    public void draw(Canvas canvas, Paint paint, float[] xs, float[] ys, float bottom, float density) {
        if (xs.length == 0) {
            return;
        }
        Path path = new Path();
        path.moveTo(xs[0], ys[0]);
        for (int i = 1; i < xs.length; i++) {
            if (mode == Mode.HORIZONTAL_BEZIER) {
                float middle = (xs[i - 1] + xs[i]) / 2;
                path.cubicTo(middle, ys[i - 1], middle, ys[i], xs[i], ys[i]);
            } else {
                path.lineTo(xs[i], ys[i]);
            }
        }
        if (drawFilled) {
            Path fill = new Path(path);
            fill.lineTo(xs[xs.length - 1], bottom);
            fill.lineTo(xs[0], bottom);
            fill.close();
            canvas.save();
            canvas.clipPath(fill);
            if (fillDrawable != null) {
                fillDrawable.setBounds(0, 0, canvas.getWidth(), (int) bottom);
                fillDrawable.draw(canvas);
            } else {
                canvas.drawColor(fillColor);
            }
            canvas.restore();
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth * density);
        paint.setColor(color);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(9 * density);
        for (int i = 0; i < xs.length; i++) {
            if (drawCircles) {
                paint.setColor(circleColor);
                canvas.drawCircle(xs[i], ys[i], circleRadius * density, paint);
                paint.setColor(circleHoleColor);
                canvas.drawCircle(xs[i], ys[i], circleHoleRadius * density, paint);
            }
            Drawable icon = values.get(i).getIcon();
            if (drawIcons && icon != null) {
                int w = Math.max(icon.getIntrinsicWidth(), 1) / 2, h = Math.max(icon.getIntrinsicHeight(), 1) / 2;
                icon.setBounds((int) xs[i] - w, (int) ys[i] - h, (int) xs[i] + w, (int) ys[i] + h);
                icon.draw(canvas);
            }
            if (drawValues) {
                paint.setColor(color);
                // The raw y goes through String.valueOf, so a value of 3 shows as "3.0".
                // MPAndroidChart writes drawn values through the set's value formatter instead.
                canvas.drawText(String.valueOf(values.get(i).getY()), xs[i], ys[i] - 6 * density, paint);
            }
        }
    }
}
