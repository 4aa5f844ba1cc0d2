/*
 * Makes a card draggable inside a RelativeLayout parent: each finger move shifts the card by the
 * finger's drift within it, clamped to the parent's width and height, and applies the new place as
 * left and top margins. onMeasure records the card's size and onLayout the parent's size, both of
 * which the clamping reads. requestRelayout lets the next layout pass reapply the last dragged
 * position.
 */
package com.kw.lib_new_board.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.example.codeutils.utils.StringUtils;

public class MoveView extends CardView {
    private RelativeLayout.LayoutParams layoutParams;
    private boolean canDrag = true;
    int moveCount = 0;
    private int maxRight, maxBottom;
    private float downX, downY;
    int left, right, top, bottom;
    private int width, height;

    private boolean needsLayout = false;

    public MoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoveView(Context context) {
        super(context);

    }

    /**
     * Pins the card to the parent's top-left corner at its measured size; the position comes from
     * left and top alone.
     */
    private void updateLayoutParams(int left, int top, int right, int bottom) {
        layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParams.setMargins(left, top, 0, 0);

        this.setLayoutParams(layoutParams);
    }

    /**
     * Does nothing unless StringUtils.isNotEmpty accepts layoutParams, which stays null until the
     * first drag; the flag is consumed by the next onLayout.
     */
    public void requestRelayout() {
        if (StringUtils.isNotEmpty(layoutParams)) {
            this.needsLayout = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Drag bounds come from the parent's size.
        View parent = (View) getParent();
        maxRight = parent.getWidth();
        maxBottom = parent.getHeight();

        // Reapplies the stored drag position, then lays the card out at l and t with its measured
        // size instead of the bounds passed in.
        if (this.needsLayout) {
            updateLayoutParams(this.left, this.top, this.right, this.bottom);
            this.needsLayout = false;

            layout(l, t, l + this.width, t + this.height);
        } else {
            super.onLayout(changed, l, t, r, b);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Read after super.onMeasure, so these hold this pass's size.
        width = getMeasuredWidth();
        height = getMeasuredHeight();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (canDrag) {
                    // The first move after a lift only re-reads the anchor, so a drag starts from
                    // where the finger is when movement begins.
                    if(moveCount==0){
                        downX = event.getX();
                        downY = event.getY();
                        ++moveCount;
                    }else {
                        // Coordinates are relative to the card, which moves with each update, so
                        // each step shifts it by the finger's drift from the anchor: card at left
                        // 100, anchor x 20, finger at x 30 gives left 110.
                        float moveX = event.getX() - downX;
                        float moveY = event.getY() - downY;

                        if (Math.abs(moveX) > 3 || Math.abs(moveY) > 3) {

                            left = (int) (getLeft() + moveX);
                            top = (int) (getTop() + moveY);

                            right = left + width;
                            bottom = top + height;

                            // Clamp example: parent width 500 and card width 200, left 320 gives
                            // right 520, so right becomes 500 and left 300.
                            if (left < 0) {
                                left = 0;
                                right = 0 + width;
                            } else if (right > maxRight) {
                                right = maxRight;
                                left = maxRight - width;
                            }

                            if (top < 0) {
                                top = 0;
                                bottom = 0 + height;
                            } else if (bottom > maxBottom) {
                                bottom = maxBottom;
                                top = bottom - height;
                            }

                            updateLayoutParams(left, top, right, bottom);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
            case MotionEvent.ACTION_UP:
                moveCount = 0;
                setPressed(false);
                break;
        }
        // Touches are consumed while enabled even when dragging is off.
        return true;
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

}
