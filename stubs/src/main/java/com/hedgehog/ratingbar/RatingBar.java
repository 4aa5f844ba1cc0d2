// Stand-in for the hedgehog RatingBar view (not served by a registry; see README): a row of five
// stars; setStar fills the first ones, and a tap on a star sets that many and reports it.
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RatingBar extends LinearLayout {
    /** Receives the rating a tap sets. */
    public interface OnRatingChangeListener {
        void onRatingChange(float rating);
    }

    private OnRatingChangeListener listener;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < 5; i++) {
            TextView star = new TextView(context);
            star.setTextSize(20);
            star.setTextColor(Color.parseColor("#FFA000"));
            final int count = i + 1;
            star.setOnClickListener(v -> {
                setStar(count);
                if (listener != null) {
                    listener.onRatingChange(count);
                }
            });
            addView(star);
        }
        setStar(0);
    }

    public void setStar(float rating) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setText(i < Math.round(rating) ? "★" : "☆");
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }
}
