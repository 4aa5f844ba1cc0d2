package com.kw.lib_new_board.custom

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring that shows a progress of 0 to 100 as the share of its circle drawn from the top,
 * clockwise, over a grey track.
 */
class CircleProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#E5E9F2")
    }
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#2A497E")
    }
    private val bounds = RectF()
    private var animator: ValueAnimator? = null
    private var progress = 0f

    fun setProgress(progress: Float) {
        animator?.cancel()
        this.progress = progress
        invalidate()
    }

    /** Moves the ring from where it stands to the given progress over duration milliseconds. */
    fun animateProgress(progress: Float, duration: Long) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(this.progress, progress).apply {
            this.duration = duration
            addUpdateListener {
                this@CircleProgressView.progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val stroke = minOf(width, height) / 12f
        track.strokeWidth = stroke
        ring.strokeWidth = stroke
        bounds.set(stroke, stroke, width - stroke, height - stroke)
        canvas.drawOval(bounds, track)
        canvas.drawArc(bounds, -90f, 360f * progress / 100f, false, ring)
    }
}
