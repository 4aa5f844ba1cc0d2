// Stand-in for Android-PickerView's TimePickerView (not served by a registry; see README): a picker
// of a date or of a time of day, shown as the platform's date or time dialog; choosing reports the
// picked moment.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    /** Receives the picked moment (today's date with a picked time, a picked date at this time). */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private final boolean date;
    private final OnTimeSelectListener listener;

    public TimePickerView(Context context, boolean date, OnTimeSelectListener listener) {
        this.context = context;
        this.date = date;
        this.listener = listener;
    }

    public void show() {
        Calendar moment = Calendar.getInstance();
        if (date) {
            new DatePickerDialog(context, (view, year, month, day) -> {
                moment.set(year, month, day);
                listener.onTimeSelect(moment.getTime());
            }, moment.get(Calendar.YEAR), moment.get(Calendar.MONTH), moment.get(Calendar.DAY_OF_MONTH)).show();
        } else {
            new TimePickerDialog(context, (view, hour, minute) -> {
                moment.set(Calendar.HOUR_OF_DAY, hour);
                moment.set(Calendar.MINUTE, minute);
                listener.onTimeSelect(moment.getTime());
            }, moment.get(Calendar.HOUR_OF_DAY), moment.get(Calendar.MINUTE), true).show();
        }
    }
}
