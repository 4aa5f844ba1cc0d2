// Stand-in for CalendarView's base of the day views (not served by a registry; see README): lays
// the days out in rows of seven cells, draws each through the subclass's hooks with the paints
// below, and hands the day a user taps (or long-presses) to its CalendarView.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {
    protected final Paint mCurMonthTextPaint = textPaint(0xFF333333), mOtherMonthTextPaint = textPaint(0xFFB9C0D0),
            mSchemeTextPaint = textPaint(0xFF333333), mSelectTextPaint = textPaint(0xFFFFFFFF),
            mCurDayTextPaint = textPaint(0xFFFF9732), mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mItemHeight, mItemWidth;
    protected float mTextBaseLine;
    CalendarView calendarView;
    final List<Calendar> days = new ArrayList<>();
    private long downTime;

    public BaseView(Context context) {
        super(context);
        mSelectedPaint.setColor(0xFF1E88E5);
        mItemHeight = (int) (44 * getResources().getDisplayMetrics().density);
    }

    private Paint textPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        return paint;
    }

    protected boolean isSelected(Calendar calendar) {
        return calendar.sameDay(calendarView.selected);
    }

    /** Draws one day in the cell at x, y through the subclass's hooks. */
    abstract void drawDay(Canvas canvas, Calendar day, int x, int y, boolean hasScheme, boolean isSelected);

    /** Runs the subclass's hook once the cell size is known. */
    abstract void preview();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), days.size() / 7 * mItemHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mItemWidth = w / 7;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2;
        preview();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < days.size(); i++) {
            Calendar day = days.get(i), scheme = calendarView.schemes.get(day.toString());
            if (scheme != null) {
                day.setSchemeColor(scheme.getSchemeColor());
            }
            drawDay(canvas, day, i % 7 * mItemWidth, i / 7 * mItemHeight, scheme != null, isSelected(day));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downTime = event.getEventTime();
        } else if (event.getAction() == MotionEvent.ACTION_UP && mItemWidth > 0) {
            int index = (int) event.getY() / mItemHeight * 7 + Math.min(6, (int) event.getX() / mItemWidth);
            if (index >= 0 && index < days.size()) {
                calendarView.dayTouched(days.get(index), event.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout());
            }
            performClick();
        }
        return true;
    }
}
