/*
 * A frame that inflates the integralAnim layout into itself and shows a type label and a "+N积分"
 * amount. Construction starts an animation that sets the translationY to the screen height from
 * AppSettings. A rightward drag of more than 50 pixels starts that same translation again over 500
 * ms. The view consumes every touch event.
 */
package com.kw.lib_common.wedget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.kw.lib_common.LayoutIds;
import com.kw.lib_common.ResourceIds;
import com.kw.lib_common.settings.AppSettings;

public class IntegralAnimView extends FrameLayout {

    private View animRootView;
    private float touchStartX;
    private float moveDistance;

    private TextView typeText;
    private TextView numberText;

    public IntegralAnimView(Context context) {
        super(context);
        initView(context);
    }

    public IntegralAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IntegralAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, inflate returns this frame itself, so animRootView is
        // this view and the animations move all of it.
        animRootView = inflater.inflate(LayoutIds.integralAnim, this, true);
        typeText = (TextView) animRootView.findViewById(ResourceIds.integralType);
        LinearLayout numberLayout = (LinearLayout) animRootView.findViewById(ResourceIds.integralNumberLayout);
        numberText = (TextView) animRootView.findViewById(ResourceIds.integralNumber);
        // Duration 0: ViewPropertyAnimator starts on its own at the next frame, so the view jumps
        // straight to the target offset.
        animateOffset(0);
    }


    /**
     * The parameter is the animation duration in milliseconds, not a distance; the target is
     * always the screen height.
     */
    private void animateOffset(int offset){
        ViewPropertyAnimatorCompat pa = ViewCompat.animate(animRootView);
        // An absolute target, not added to the current translation. For example, on a 1920 px
        // screen it puts the view's top 1920 px below its layout position.
        pa.translationY(AppSettings.Companion.getScreenHeight());
        pa.setDuration(offset);
        // Every listener callback is empty, so nothing runs when the animation starts, ends or is
        // cancelled.
        pa.setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {

            }

            @Override
            public void onAnimationEnd(View view) {

            }

            @Override
            public void onAnimationCancel(View view) {
            }

        });
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records the down x; each move is measured from here.
                touchStartX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only rightward movement can pass the threshold; leftward moves give a negative
                // distance.
                moveDistance = x - touchStartX;
                if(moveDistance>50){
                    animateOffset(500);
                    // Moving the start point after each trigger lets a long drag fire repeatedly.
                    // From x 0, a move to 60 fires and resets the start to 60, then a move to 120
                    // fires again.
                    touchStartX=x;
                }
                break;
        }

        // Returning true for every event, including the down, keeps the rest of the gesture coming
        // here and not to views behind.
        return true;
    }

    public void setNumber(int number){
        // A number of 5 shows "+5积分".
        numberText.setText("+"+number+"积分");
    }

    public void setType(String content){
        typeText.setText(content);
    }
}
