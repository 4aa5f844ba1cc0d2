package com.kw.module_schedule.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.MonthView;
import com.haibin.calendarview.Calendar;

/**
 * Draws each month cell: the day text, a dot for scheme days and a filled circle behind the
 * selected day.
 */
public class IndexMonthView extends MonthView {
    private int selectRadius;
    private Paint textPaint = new Paint();
    private Paint dotPaint = new Paint();
    private int dotOffset;
    private float dotRadius;
    private Paint selectedPaint = new Paint();
    private float circleRadius;

    public IndexMonthView(Context context) {
        super(context);

        textPaint.setTextSize(dpToPx(context, 8));
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);

        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setFakeBoldText(true);
        selectedPaint.setColor(0xffffffff);

        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint.setColor(0xffff0000);

        circleRadius = dpToPx(getContext(), 7);

        dotOffset = dpToPx(getContext(), 3);
        dotRadius = dpToPx(context, 2);

        Paint.FontMetrics metrics = selectedPaint.getFontMetrics();
        float mTextBaseLine = metrics.descent - metrics.bottom + (mItemHeight - metrics.descent + metrics.top) / 2 - dpToPx(getContext(), 1);
    }

    /**
     * Adding 0.5 before the truncating cast rounds to nearest for non-negative input; 7 dp at
     * density 2.75 gives 19.25 + 0.5, cast to 19.
     */
    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    @Override
    protected void onPreviewHook() {
        // Divides before multiplying, so integers truncate: min 100 gives 100 / 11 = 9, then 45.
        // Any min below 11 gives 0.
        selectRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }


    /**
     * 绘制日期下点的标记颜色
     *
     * @param canvas     canvas
     * @param calendar   calendar
     * @param x          日历Card x起点坐标
     * @param y          日历Card y起点坐标
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // One dotPaint serves every cell, so its colour is set on each call to avoid carrying over
        // the previous cell's colour.
        if (isSelected(calendar)) {
            dotPaint.setColor(0xFFFFFFFF);
        } else {
            dotPaint.setColor(calendar.getSchemeColor());
        }
        // The dot sits 2 * dotOffset above y + mItemHeight; at density 2 dotOffset is 6, so 12 px up.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - 2 * dotOffset, dotRadius, dotPaint);
    }

    /**
     * @param canvas     canvas
     * @param calendar   calendar
     * @param x          日历Card x起点坐标
     * @param y          日历Card y起点坐标
     * @param hasScheme  hasScheme 非标记的日期，hasScheme = false
     * @param isSelected 是否选中
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        final int cx = x + mItemWidth / 2;
        final int cy = y + mItemHeight / 2;
        final int top = y + mItemHeight / 6;


        // When calendar.isCurrentDay() is true, the single character 今 replaces the day number.
        String text = calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay());
        if (isSelected) {
            canvas.drawText(text, cx, mTextBaseLine + y, mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(text, cx, mTextBaseLine + y,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);

        } else {
            canvas.drawText(text, cx, mTextBaseLine + y,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    /**
     * 绘制选中的日子
     *
     * @param canvas     canvas
     * @param calendar   日历日历calendar
     * @param x          日历Card x起点坐标
     * @param y          日历Card y起点坐标
     * @param hasScheme  是否是标记的日期
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, selectRadius, mSelectedPaint);
        return true;
    }
}
