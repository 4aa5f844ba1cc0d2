/*
 * A pull-to-refresh header for the SmartRefresh layout, built as a centered vertical column:
 * spinner, arrow, spacer and caption. The refresh layout drives it. onStateChanged swaps the arrow
 * and spinner and sets the caption. onStartAnimator starts the spinner. onFinish stops and hides
 * the spinner and reports success or failure in the caption. The drag, release and move callbacks
 * are empty, so the arrow turns only on state changes, through an animated rotation.
 */
package com.kw.lib_common.wedget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.kw.lib_common.ColorIds;
import com.kw.lib_common.DrawableIds;
import com.scwang.smart.drawable.ProgressDrawable;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.util.SmartUtil;

/**
 * 自定义刷新头部
 *
 */

public class CustomClassicsHeader extends LinearLayout implements RefreshHeader {

    private ImageView arrowView;
    private ImageView progressView;
    private TextView titleText;
    /**
     * Drawn by progressView. It starts in the caption's color until setPrimaryColors replaces that
     * with the theme color.
     */
    private ProgressDrawable circleProgress;

    /**
     * Adds the children in a fixed order. arrowDown picks the downward arrow, which the XML and
     * single-argument constructors use; the color constructor gets the other arrow.
     */
    private void init(Context context, int primaryColor, boolean arrowDown) {
        this.setGravity(Gravity.CENTER);//内容居中
        this.setOrientation(LinearLayout.VERTICAL);

        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleText.setTextColor(primaryColor);

        //初始化进度条
        circleProgress = new ProgressDrawable();
        circleProgress.setColor(primaryColor);

        //初始化箭头
        arrowView = new ImageView(context);

        progressView = new ImageView(context);
        // The progress view shows this drawable, which circleProgress.start() starts and circleProgress.stop() stops.
        progressView.setImageDrawable(circleProgress);

        //箭头方向
        if (arrowDown) {
            arrowView.setImageResource(DrawableIds.refreshArrowDown);
        } else {
            arrowView.setImageResource(DrawableIds.refreshArrow);
        }

        //视图添加
        addView(progressView, SmartUtil.dp2px(20), SmartUtil.dp2px(40));//宽20dp，高40dp
        // The arrow gets a 30x40dp slot after the 20x40dp spinner slot. Only one of the two is
        // visible, and the GONE one takes no space.
        addView(arrowView, SmartUtil.dp2px(30), SmartUtil.dp2px(40));
        // A 10dp Space keeps the visible icon apart from the caption.
        addView(new Space(context), SmartUtil.dp2px(10), SmartUtil.dp2px(10));
        addView(titleText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The progress view and the arrow are never visible together. The state switch in
        // onStateChanged() swaps them.
        progressView.setVisibility(GONE);//进度条先隐藏
        // Keeps the header at least 60dp tall.
        setMinimumHeight(SmartUtil.dp2px(60));//最小高度
    }

    public CustomClassicsHeader(Context context) {
        // Delegates with null attrs, so this form also gets the theme color and the downward
        // arrow.
        this(context, null);
    }

    public CustomClassicsHeader(Context context, int primaryColor) {
        // Uses the caller's color for caption and spinner, with the non-down arrow.
        super(context, null);
        init(context, primaryColor, false);
    }

    public CustomClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context, getResources().getColor(ColorIds.themeColor), true);
    }

    /**
     * The kernel is not kept, so the header never calls back into the layout.
     */
    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public View getView() {
        return this;
    }


    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }
    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // Stops the animation begun in onStartAnimator before hiding its view. The arrow stays
        // hidden until the next None or PullDownToRefresh state shows it again.
        circleProgress.stop();
        progressView.setVisibility(View.GONE);

        if (success) {
            titleText.setText("刷新完成");
        } else {
            titleText.setText("刷新失败");
        }

        // SmartRefresh reads the return value as the finish animation duration in milliseconds; 0
        // asks for none.
        return 0;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // With Translate, the header moves with the pulled content.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState,
            RefreshState newState) {
        // None and PullDownToRefresh share one branch, so returning to idle also restores the
        // arrow at 0 degrees and hides the spinner.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                titleText.setText("下拉刷新");
                arrowView.setVisibility(VISIBLE);
                progressView.setVisibility(GONE);
                arrowView.animate().rotation(0);
                break;
            case Refreshing:
                titleText.setText("正在加载中...");
                progressView.setVisibility(VISIBLE);
                arrowView.setVisibility(GONE);
                break;
            // Only rotates the arrow and leaves visibility as it is. Pulling back below the
            // threshold returns to PullDownToRefresh, which rotates the arrow back to 0.
            case ReleaseToRefresh:
                titleText.setText("释放刷新");
                arrowView.animate().rotation(180);
                break;
            // Any other state leaves the caption and views as they are.
            default:
                break;
        }
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int width, int height) {
        // Only the spinner animates here; the Refreshing state has already made it visible.
        circleProgress.start();
    }

    @Override
    public void setPrimaryColors(int... colors) {
        // The passed colors are ignored. The spinner always takes the theme color, and the caption
        // keeps the color it was built with.
        circleProgress.setColor(getResources().getColor(ColorIds.themeColor));
    }


}
