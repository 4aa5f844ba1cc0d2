/*
 * Dialog whose window size and placement follow a DialogSize chosen at construction, which is Full
 * by default. onCreate clears the decor padding and calls applySize. show sets a window flag
 * before super.show, hides the navigation bar, clears the flag and then animates the view last
 * given to setContentView.
 */
package com.kw.lib_common.aliPlayer.manager;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.kw.lib_common.DialogThemeIds;

public class AlivcSwitchDialog extends Dialog {
    private View contentView;
    private DialogSize size;

    public AlivcSwitchDialog(Context context) {
        this(context, DialogSize.Full);
    }

    public AlivcSwitchDialog(Context context, DialogSize size) {
        super(context, DialogThemeIds.switchDialogTheme);
        this.size = size;
    }

    private void animateIn() {
        if (this.contentView != null) {
            // Combines a translation that ends at the view's own position with a fade-in, runs for
            // 200 ms and decelerates; fill-after holds the final frame.
            TranslateAnimation translateAnimation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 1.0f, 1, 0.0f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setInterpolator(new DecelerateInterpolator());
            animationSet.setDuration(200L);
            animationSet.setFillAfter(true);
            this.contentView.startAnimation(animationSet);
        }
    }

    private void hideNavigationBar(View decorView) {
        if (Build.VERSION.SDK_INT >= 19) {
            decorView.setSystemUiVisibility(5894);
        }
    }

    /**
     * Small makes the window as wide as the shorter screen side so it fits in either orientation;
     * any other size takes half the screen width with no dim. Every size lets a touch outside
     * cancel the dialog.
     */
    public void applySize(DialogSize size) {
        if (size == DialogSize.Small) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.height = -2;
            attributes.gravity = 81;
            int screenWidth = ScreenUtils.getScreenWidth(getContext());
            int screenHeight = ScreenUtils.getScreenHeight(getContext());
            // For example, both 1080 by 2340 and 2340 by 1080 give a width of 1080.
            attributes.width = screenWidth >= screenHeight ? screenHeight : screenWidth;
            getWindow().setAttributes(attributes);
            setCanceledOnTouchOutside(true);
            return;
        }
        WindowManager.LayoutParams attributes2 = getWindow().getAttributes();
        attributes2.height = -1;
        attributes2.gravity = 5;
        int screenWidth2 = ScreenUtils.getScreenWidth(getContext());
        ScreenUtils.getScreenHeight(getContext());
        // For example, a screen 2340 pixels wide gives a panel 1170 wide.
        attributes2.width = screenWidth2 / 2;
        getWindow().setAttributes(attributes2);
        setCanceledOnTouchOutside(true);
        getWindow().setDimAmount(0.0f);
    }

    @Override // android.app.Dialog
    public void dismiss() {
        super.dismiss();
    }

    @Override // android.app.Dialog
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        applySize(this.size);
    }

    @Override // android.app.Dialog, android.view.Window.Callback
    public void setContentView(View view) {
        // Only this overload records the view; if nothing was recorded, animateIn does nothing.
        this.contentView = view;
        super.setContentView(view);
    }

    @Override // android.app.Dialog
    public void show() {
        // The flag stays set through super.show and the navigation-bar change and is cleared only
        // after both.
        getWindow().setFlags(8, 8);
        super.show();
        hideNavigationBar(getWindow().getDecorView());
        getWindow().clearFlags(8);
        animateIn();
    }
}
