/*
 * Static helpers that move, resize and spin a single view. applyResize and applyOffset set size,
 * translation and rotation at once from a raw offset, using damped powers of that offset.
 * animateSize then animates size and horizontal translation back over 100 ms. startSpin and
 * slideOut share one static spin animator for all views, so slideOut stops whatever spin is
 * running before it moves its view up to -_MAX_Y.
 */
package com.kw.lib_common.wedget.flexible.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class ViewAnimations {

    /**
     * Only one spin exists across all views, so starting a spin on a second view cancels the first
     * view's spin.
     */
    private static ObjectAnimator spinAnimator;

    public static void startSpin(final View view) {
        // The spin starts from the current angle so the view doesn't jump, e.g. 30 spins 30 to 390
        // and repeats.
        float rotation = view.getRotation();
        if (spinAnimator != null) spinAnimator.cancel();
        spinAnimator = ObjectAnimator.ofFloat(view, "rotation", rotation, rotation + 360);
        // One turn per 1000 ms at constant speed, repeating until cancelled. Only slideOut or a
        // later startSpin here cancels it.
        spinAnimator.setDuration(1000);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.setRepeatMode(ValueAnimator.RESTART);
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.start();
    }

    // Grows the view by a damped offset (capped), keeping its aspect ratio and horizontal center
    public static void applyResize(final View view, int baseHeight, int baseWidth,
                                   int offset, int _MAX_HEIGHT_DISTANCE) {
        if (view == null) return;
        // The offset is damped by the 0.8 power and capped, e.g. offset 100 gives 39; base 50 with
        // max 30 gives min(80, 89) = 80. A negative offset makes Math.pow return NaN, which casts
        // to 0, leaving the base height.
        final int targetHeight = Math.min(baseHeight + _MAX_HEIGHT_DISTANCE, baseHeight + (int) Math.pow(offset, 0.8));
        // Width scales by the same ratio, e.g. base 50x50 to height 80 gives width 80.
        final int targetWidth = (int) (baseWidth * (((float) targetHeight) / (float) baseHeight));
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = targetHeight;
        params.width = targetWidth;
        // Half the added width, e.g. 50 to 80 gives 15, is shifted left so the center stays put,
        // except under a RelativeLayout parent.
        final int marginLeft = (targetWidth - baseWidth) / 2;
        final int translation = view.getParent() == null || !(view.getParent() instanceof RelativeLayout) ? -marginLeft : 0;
        view.setTranslationX(translation);
        view.requestLayout();
    }

    // Moves the view down by a damped offset (capped at MAX_Y) and rotates it by the same amount
    public static void applyOffset(View mView, int offset, int baseHeight, int MAX_Y) {
        if (mView == null) return;
        // With offset 100, 100^0.9 gives 63. Translation is capped at MAX_Y, but rotation is not,
        // so it becomes 63 degrees.
        int moveY = (int) Math.pow(offset, 0.9);
        mView.setTranslationY(-baseHeight + Math.min(MAX_Y, moveY));
        mView.setRotation(moveY);
        mView.requestLayout();
    }

    public static void animateSize(final View view, int targetHeight, int targetWidth) {
        if (view == null) return;
        // Starts from the current layout params, such as those left by applyResize. Only the
        // translation listener calls requestLayout, which applies the height and width changes.
        ValueAnimator heightAnimator = ValueAnimator.ofInt(view.getLayoutParams().height, targetHeight);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                view.getLayoutParams().height = value;
            }
        });

        ValueAnimator widthAnimator = ValueAnimator.ofInt(view.getLayoutParams().width, targetWidth);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                view.getLayoutParams().width = value;
            }
        });

        ValueAnimator translationAnimator = ValueAnimator.ofInt((int) view.getTranslationX(), 0);
        translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                view.setTranslationX(value);
                view.requestLayout();
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        animatorSet.setDuration(100);
        // All three run together under one interpolator and 100 ms duration.
        animatorSet.play(heightAnimator).with(widthAnimator).with(translationAnimator);
        animatorSet.start();
    }

    public static void slideOut(final View spinningView, int _MAX_Y, Animator.AnimatorListener listenerAdapter) {
        // The shared spin is cancelled first so the rotation stops while the view slides.
        if (spinAnimator != null) spinAnimator.cancel();
        ObjectAnimator slideOutAnim = ObjectAnimator.ofFloat(spinningView, "translationY", spinningView.getTranslationY(), -_MAX_Y);
        slideOutAnim.setDuration(500);
        slideOutAnim.setInterpolator(new LinearInterpolator());
        // The caller's listener gets the slide's start and end events, for example to reset state
        // when the slide finishes.
        slideOutAnim.addListener(listenerAdapter);
        slideOutAnim.start();
    }
}
