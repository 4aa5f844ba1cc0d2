/*
 * Shows a microphone-grab popup whose circular progress drains over two five-second countdowns
 * that run one after the other. startCountdown drives it all. During the first, ready phase, each
 * tick takes the click listener off the grab area. When that countdown ends, the view switches to
 * its start look, isRobbed becomes true and a second countdown begins with clicks allowed. When
 * the second one ends, the popup restores its ready look, clears the flag and dismisses itself.
 */
package com.kw.lib_new_board.popup

import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.kw.lib_common.base.BasePop
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_new_board.R
import com.kw.lib_new_board.custom.CircleProgressView

class MicPop(ctx: Context, click: View.OnClickListener) :
    BasePop(ctx) {
    /**
     * True during the second countdown; onFinish reads it to choose between starting that
     * countdown and dismissing.
     */
    private var isRobbed = false
    private var progress = 100f
    private val duration = 5000L
    private var grabLayout: LinearLayout
    private var progressView: CircleProgressView
    private var cardView: CardView
    private var context: Context? = null

    private var iconView: ImageView
    private var hintView: TextView
    private var clickListener: View.OnClickListener

    init {
        val v = inflater.inflate(R.layout.class_mic_pop, null)
        mMenuView = v
        grabLayout = mMenuView.findViewById(R.id.mic_pop_grab_layout)
        progressView = mMenuView.findViewById(R.id.mic_pop_progress)
        cardView = mMenuView.findViewById(R.id.mic_pop_card)
        iconView = mMenuView.findViewById(R.id.mic_pop_icon)
        hintView = mMenuView.findViewById(R.id.mic_pop_hint)
        context = context
        clickListener = click
        grabLayout.setOnClickListener(click)
        var param: LinearLayout.LayoutParams = cardView.layoutParams as LinearLayout.LayoutParams
        // Height is the card height plus the video tile height minus 20, and width is 20 less
        // again; for example, 200 and 100 give 280 by 260.
        param.height = AppSettings.popupCardHeight + AppSettings.videoTileHeight - 20
        param.width = param.height - 20
        isOutsideTouchable = false

        contentView = mMenuView
    }

    private fun animateCircle(toValue: Float, duration: Long) {
        progressView.animateProgress(toValue, duration)
    }

    fun isRobbed(): Boolean {
        return isRobbed
    }

    fun setRobbed(robbed: Boolean) {
        isRobbed = robbed
    }

    fun startCountdown(startDy: Float) {

        progress = startDy
        progressView.setProgress(progress)
        // Ticks once a second (20 * 50 = 1000 ms) over 5000 ms, and CountDownTimer fires its first
        // tick right at start.
        object : CountDownTimer(duration, 20 * 50) {
            override fun onFinish() {
                grabLayout.setOnClickListener(clickListener)

                if (!isRobbed() ) {

                    //开始抢麥
                    grabLayout.setBackgroundResource(R.drawable.bg_mic_grab_start)
                    iconView.setImageResource(R.mipmap.ic_mic_grab_start)
                    hintView.setText("开始抢麦")
                    isRobbed = true
                    // Snaps the circle back to full with no animation before the next countdown
                    // drains it.
                    animateCircle(100f, 0)
                    startCountdown( 100f)
                } else {
                    isRobbed = false
                    hintView.setText("准备抢麦")
                    grabLayout.setBackgroundResource(R.drawable.bg_mic_grab_ready)
                    iconView.setImageResource(R.mipmap.ic_mic_grab_ready)
                    dismiss()
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                //准备阶段 不监听 点击
                if (!isRobbed) grabLayout.setOnClickListener(null)
                val seconds = millisUntilFinished / 1000
                val minutes = seconds / 60
                val hours = minutes / 60
                val minutesRemain = minutes % 60
                val secondsRemain = seconds % 60
                // Takes off the share of the remaining progress that one second stands for, so the
                // ring falls evenly: from 100 with about 5000 ms left it goes to 80, then 60 at
                // 4000 ms, 40, 20 and 0.
                progress = (progress - (progress / millisUntilFinished * 1000))
                animateCircle(progress, 1000)


            }
        }.start()
    }


}
