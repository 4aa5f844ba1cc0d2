/*
 * A button that disables itself while a count-down runs, shows the remaining seconds on each tick,
 * and switches to a finished look at the end. startCountDown builds one TickCountDownTimer lazily
 * and starts it. The setEnabled override ignores enable requests while that timer runs. onFinish
 * re-enables the button, subject to the optional EnableCondition. An optional VoiceListener is
 * told whenever a tick shows 20 seconds left.
 */
package com.kw.lib_common.wedget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.kw.lib_common.BackgroundIds;
import com.kw.lib_common.ColorIds;
import com.kw.lib_common.FilterStrings;

/**
 * 倒计时控件
 */
public class CountDownTimerView extends AppCompatButton {

    private TickCountDownTimer countDownTimer;
    private EnableCondition countDownListener;
    private VoiceListener voiceListener;

    /**
     * 启动定时器
     * @param millisInFuture    定时时间
     */
    public void startCountDown(long millisInFuture) {
        // Called before the timer starts; disabling always passes through the setEnabled override.
        this.setEnabled(false);

        // The timer is created on the first call and reused by later calls.
        if (countDownTimer == null) {
            countDownTimer = new TickCountDownTimer() {
                @Override
                protected void onFinish() {
                    CountDownTimerView.this.setText(FilterStrings.countDownFinish);
                    CountDownTimerView.this.setTextColor(getResources().getColor(ColorIds.themeColor));
                    CountDownTimerView.this.setBackgroundResource(BackgroundIds.countDownFinishBackground);
                    if (countDownListener != null) {
                        // TickCountDownTimer clears its running flag before calling onFinish, so
                        // this setEnabled is not blocked by the override.
                        CountDownTimerView.this.setEnabled(countDownListener.canEnable());
                    } else {
                        CountDownTimerView.this.setEnabled(true);
                    }
                }

                @Override
                protected void onTick(long millisUntilFinished) {
                    // Rounds up, so 1500 ms left shows 2 and 200 ms shows 1; a tick never shows 0.
                    int time = (int) Math.ceil(millisUntilFinished/1000d);
                    CountDownTimerView.this.setText(getResources().getString(FilterStrings.countDownTick, time));
                    CountDownTimerView.this.setTextColor(0xFFFFFFFF);
                    CountDownTimerView.this.setBackgroundResource(BackgroundIds.countDownTickBackground);

                    // Fires on every tick whose rounded seconds equal 20. For example, 19990 ms
                    // left rounds to 20 and fires.
                    if (voiceListener != null && time == 20) {
                        voiceListener.onVoiceTrigger(true);
                    }
                }
            };
        }

        // Ticks every 1000 ms. A millisInFuture of zero or less makes the timer call onFinish at
        // once.
        countDownTimer.start(millisInFuture, 1*1000);
    }


    /**
     * 设置按钮enable属性，倒计时进行中不可启用
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Disabling always applies. Enabling applies only when no timer exists or it is idle, so
        // outside calls during a count-down cannot re-enable the button.
        if(!enabled || countDownTimer == null ||!countDownTimer.isRunning()) {
            super.setEnabled(enabled);
        }
    }


    /**
     * 设置倒计时是否可点击条件
     */
    public void setOnCountDownListener(EnableCondition listener) {
        // Read only in onFinish; with null, the finish always enables the button.
        this.countDownListener = listener;
    }


    public void setVoiceListner(VoiceListener listener) {
        this.voiceListener = listener;
    }


    public CountDownTimerView(Context context) {
        super(context);
    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    public interface EnableCondition {
        boolean canEnable();
    }


    public interface VoiceListener {
        void onVoiceTrigger(boolean enable);
    }
}
