// Stand-in for CalendarView's CalendarView (not served by a registry; see README): a week bar over
// the month grid (or, folded by its CalendarLayout, the week row) that the layout names in its
// month_view and week_view attributes; it keeps today, the shown month, the selected day and the
// days with markers, moves between months and reports selections and month changes.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarLongClickListener {
        void onCalendarLongClickOutOfRange(Calendar calendar);

        void onCalendarLongClick(Calendar calendar);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }

    final Map<String, Calendar> schemes = new HashMap<>();
    Calendar selected;
    private final LocalDate today = LocalDate.now();
    /** The first day of the shown month, and the Sunday that starts the shown week. */
    private LocalDate month, week;
    private final MonthView monthView;
    private final WeekView weekView;
    private OnCalendarSelectListener selectListener;
    private OnCalendarLongClickListener longClickListener;
    private boolean preventLongPressedSelected;
    private OnMonthChangeListener monthListener;
    private OnYearChangeListener yearListener;
    private OnViewChangeListener viewListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        for (char name : "日一二三四五六".toCharArray()) {
            TextView label = new TextView(context);
            label.setText(String.valueOf(name));
            label.setGravity(Gravity.CENTER);
            bar.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(bar);
        monthView = (MonthView) dayView(context, attrs, "month_view");
        weekView = (WeekView) dayView(context, attrs, "week_view");
        addView(monthView);
        addView(weekView);
        weekView.setVisibility(GONE);
        select(today, false, false);
    }

    /** The day view whose class the layout names in an attribute. */
    private static BaseView dayView(Context context, AttributeSet attrs, String attribute) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (attrs.getAttributeName(i).equals(attribute)) {
                try {
                    return (BaseView) Class.forName(attrs.getAttributeValue(i)).getConstructor(Context.class).newInstance(context);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException(attribute + ": " + attrs.getAttributeValue(i), e);
                }
            }
        }
        throw new IllegalArgumentException("CalendarView needs " + attribute);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnCalendarLongClickListener(OnCalendarLongClickListener listener, boolean preventLongPressedSelected) {
        longClickListener = listener;
        this.preventLongPressedSelected = preventLongPressedSelected;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearListener = listener;
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        viewListener = listener;
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonthValue();
    }

    public int getCurDay() {
        return today.getDayOfMonth();
    }

    /** The days with markers, each under its toString(). */
    public void setSchemeDate(Map<String, Calendar> schemeDate) {
        schemes.clear();
        schemes.putAll(schemeDate);
        monthView.invalidate();
        weekView.invalidate();
    }

    public void scrollToCurrent() {
        scrollToCurrent(false);
    }

    /** Shows and selects today. */
    public void scrollToCurrent(boolean smoothScroll) {
        select(today, false, true);
    }

    /** The next month, or the next week while folded. */
    public void scrollToNext(boolean smoothScroll) {
        move(1);
    }

    public void scrollToPre(boolean smoothScroll) {
        move(-1);
    }

    private void move(int step) {
        if (weekView.getVisibility() == VISIBLE) {
            show(week.plusWeeks(step), week.plusWeeks(step).plusDays(3).withDayOfMonth(1));
        } else {
            show(week, month.plusMonths(step));
        }
    }

    /** Shows the month grid (true) or the week row, as the CalendarLayout unfolds or folds. */
    void showMonth(boolean monthView) {
        this.monthView.setVisibility(monthView ? VISIBLE : GONE);
        weekView.setVisibility(monthView ? GONE : VISIBLE);
        if (viewListener != null) {
            viewListener.onViewChange(monthView);
        }
    }

    /** A tap (or long press) on a day of the grid. */
    void dayTouched(Calendar day, boolean longPress) {
        if (longPress && longClickListener != null) {
            longClickListener.onCalendarLongClick(day);
            if (preventLongPressedSelected) {
                return;
            }
        }
        select(LocalDate.of(day.getYear(), day.getMonth(), day.getDay()), true, true);
    }

    private void select(LocalDate date, boolean isClick, boolean notify) {
        selected = calendar(date, true);
        show(date.minusDays(date.getDayOfWeek().getValue() % 7), date.withDayOfMonth(1));
        if (notify && selectListener != null) {
            selectListener.onCalendarSelect(selected, isClick);
        }
    }

    /** Lays out a week and a month; a new month (or year) is reported. */
    private void show(LocalDate week, LocalDate month) {
        LocalDate old = this.month;
        this.week = week;
        this.month = month;
        weekView.days.clear();
        for (int i = 0; i < 7; i++) {
            weekView.days.add(calendar(week.plusDays(i), true));
        }
        monthView.days.clear();
        LocalDate first = month.minusDays(month.getDayOfWeek().getValue() % 7);
        for (int i = 0; i < 42; i++) {
            monthView.days.add(calendar(first.plusDays(i), false));
        }
        for (BaseView view : new BaseView[] {monthView, weekView}) {
            view.calendarView = this;
            view.requestLayout();
            view.invalidate();
        }
        if (old != null && !old.equals(month)) {
            if (old.getYear() != month.getYear() && yearListener != null) {
                yearListener.onYearChange(month.getYear());
            }
            if (monthListener != null) {
                monthListener.onMonthChange(month.getYear(), month.getMonthValue());
            }
        }
    }

    private Calendar calendar(LocalDate date, boolean inMonth) {
        Calendar calendar = new Calendar();
        calendar.setYear(date.getYear());
        calendar.setMonth(date.getMonthValue());
        calendar.setDay(date.getDayOfMonth());
        calendar.currentDay = date.equals(today);
        calendar.currentMonth = inMonth || date.withDayOfMonth(1).equals(month);
        return calendar;
    }
}
