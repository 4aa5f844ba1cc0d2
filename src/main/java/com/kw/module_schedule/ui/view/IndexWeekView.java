package com.kw.module_schedule.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.WeekView;
import com.haibin.calendarview.Calendar;

/**
 * Week-row counterpart of IndexMonthView. There is no y argument, so every vertical position is
 * measured from 0 of the row.
 */
public class IndexWeekView extends WeekView {
    private int selectRadius;
    private Paint textPaint = new Paint();
    private Paint dotPaint = new Paint();
    private float circleRadius;
    private int dotOffset;
    private float dotRadius;

    private Paint selectedPaint = new Paint();
    private Paint centerTextPaint = new Paint();

    public IndexWeekView(Context context) {
        super(context);

        textPaint.setTextSize(dpToPx(context, 8));
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);

        centerTextPaint.setAntiAlias(true);
        centerTextPaint.setStyle(Paint.Style.FILL);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setFakeBoldText(true);
        centerTextPaint.setColor(0xffffffff);

        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint.setColor(0xffff0000);

        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(0xffeaeaea);

        circleRadius = dpToPx(getContext(), 7);

        dotOffset = dpToPx(getContext(), 3);
        dotRadius = dpToPx(context, 2);

        Paint.FontMetrics fontMetrics = centerTextPaint.getFontMetrics();
        float mTextBaseLine = fontMetrics.descent - fontMetrics.bottom +
                (-mItemHeight - fontMetrics.descent + fontMetrics.top) / 2 - dpToPx(getContext(), 1);
    }

    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onPreviewHook() {
        // Same sizing as IndexMonthView with integer division first: min 60 gives 60 / 11 = 5,
        // then 25.
        selectRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }


    /**
     * 绘制日期下点的标记颜色
     *
     * @param canvas     canvas
     * @param calendar   calendar
     * @param x          日历Card x起点坐标
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // Colour is reset per call, since one dotPaint serves every day in the row.
        if (isSelected(calendar)) {
            dotPaint.setColor(0xFFFFFFFF);
        } else {
            dotPaint.setColor(calendar.getSchemeColor());
        }
        // The dot centre is mItemHeight - 2 * dotOffset with no row offset; 120 and dotOffset 8 give 104.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight - 2 * dotOffset, dotRadius, dotPaint);
    }

    /**
     * @param canvas     canvas
     * @param calendar   calendar
     * @param x          日历Card x起点坐标
     * @param hasScheme  hasScheme 非标记的日期，hasScheme = false
     * @param isSelected 是否选中
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        final int cx = x + mItemWidth / 2;
        final int cy = mItemHeight / 2;
        final int top = -mItemHeight / 6;
        String text = calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay());
        if (isSelected) {
            // The baseline is mTextBaseLine itself, unlike the month view, which adds y.
            canvas.drawText(text, cx, mTextBaseLine, mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(text, cx, mTextBaseLine,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);

        } else {
            canvas.drawText(text, cx, mTextBaseLine,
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
     * @param hasScheme  是否是标记的日期
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        // selectRadius stays 0 until onPreviewHook() has run, so before that the circle has no size.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, selectRadius, mSelectedPaint);
        return true;
    }
}
