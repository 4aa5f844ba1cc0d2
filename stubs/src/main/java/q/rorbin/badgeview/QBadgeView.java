// Stand-in for BadgeView's QBadgeView (q.rorbin:badgeview, which no registry serves; see README): a
// small red count bound over a target view; a count of 0 hides it.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class QBadgeView extends TextView {
    public QBadgeView(Context context) {
        super(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        setBackground(dot);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        setMinWidth(36);
        setVisibility(GONE);
    }

    /** Puts the badge over the target's top end corner (the target being a layout). */
    public QBadgeView bindTarget(View target) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        ((ViewGroup) target).addView(this, params);
        return this;
    }

    public QBadgeView setBadgeNumber(int number) {
        setText(number > 99 ? "99+" : String.valueOf(number));
        setVisibility(number == 0 ? GONE : VISIBLE);
        return this;
    }

    /** The plain badge draws no shadow either way. */
    public QBadgeView setShowShadow(boolean showShadow) {
        return this;
    }
}
