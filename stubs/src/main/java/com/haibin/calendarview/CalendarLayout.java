// Stand-in for CalendarView's CalendarLayout (not served by a registry; see README): the layout
// around a CalendarView that folds it to its week row and unfolds it to the month grid.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {
    private boolean expanded = true;

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpand() {
        return expanded;
    }

    public void expand() {
        show(true);
    }

    public void shrink() {
        show(false);
    }

    private void show(boolean month) {
        expanded = month;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CalendarView) {
                ((CalendarView) getChildAt(i)).showMonth(month);
            }
        }
    }
}
