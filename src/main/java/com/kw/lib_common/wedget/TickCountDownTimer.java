package com.kw.lib_common.wedget;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Count-down timer driven by a Handler, calling onTick at each interval
 * and onFinish when the time is up; reports whether it is running.
 *
 */

public abstract class TickCountDownTimer {
    private long tickInterval;
    private long finishTimeMillis;
    /**
     * Set in start and cleared right before onFinish.
     */
    private boolean running;

    //trigger onTick/onFinish operation by Handler.sendMessage
    @SuppressLint("HandlerLeak")
    private Handler tickHandler = new Handler() {

        // The Handler is created without a Looper argument, so messages run on the thread that
        // built the timer. That thread must have a Looper, and onTick and onFinish run on it.
        @Override
        public void handleMessage(Message msg) {

            synchronized (this) {
                final long millisLeft = finishTimeMillis
                        - SystemClock.elapsedRealtime();

                // Uses elapsedRealtime, so changing the wall clock does not move the finish time.
                if (millisLeft <= 0) {
                    running = false;
                    onFinish();
                } else if (millisLeft < tickInterval) {
                    // less than one interval left
                    onTick(millisLeft);
                    // Even with less than one interval left, the timer waits a full interval, e.g.
                    // 300 ms left still waits 1000 ms before onFinish.
                    sendEmptyMessageDelayed(1, tickInterval);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + tickInterval
                            - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += tickInterval;

                    sendEmptyMessageDelayed(1, delay);
                }
            }
        }
    };

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    protected abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    protected abstract void onFinish();

    public boolean isRunning() {
        return running;
    }

    /**
     * Start the countdown.
     */
    public final synchronized TickCountDownTimer start(long millisInFuture, long countDownInterval) {
        this.tickInterval = countDownInterval;
        // Set before any message is handled, so isRunning is already true during the first onTick.
        this.running = true;

        if (millisInFuture <= 0) {
            this.running = false;
            onFinish();
        } else {
            this.finishTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
            // The first tick comes on the next handler turn with nearly the full duration left;
            // start(60000, 1000) first reports about 60000.
            tickHandler.sendEmptyMessage(1);
        }
        return this;
    }
}
