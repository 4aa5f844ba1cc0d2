// Stand-in for CalendarView's WeekView (not served by a registry; see README): the base of the
// app's one-week row (the folded calendar), drawn through the hooks below.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class WeekView extends BaseView {
    public WeekView(Context context) {
        super(context);
    }

    /** Called once the cell size (mItemWidth, mItemHeight) is known. */
    protected void onPreviewHook() {
    }

    /** Draws a selected day's background; true draws its marker too. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    /** Draws the marker of a day that has one. */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    @Override
    void preview() {
        onPreviewHook();
    }

    @Override
    void drawDay(Canvas canvas, Calendar day, int x, int y, boolean hasScheme, boolean isSelected) {
        if ((!isSelected || onDrawSelected(canvas, day, x, hasScheme)) && hasScheme) {
            onDrawScheme(canvas, day, x);
        }
        onDrawText(canvas, day, x, hasScheme, isSelected);
    }
}
