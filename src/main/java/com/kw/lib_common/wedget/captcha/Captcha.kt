/*
 * Draws a slider captcha: a grey track, a darker gap at a random x, and a blue square the user
 * drags along the track. Releasing within an eighth of a square from the gap counts as success.
 * Success resets the failure count, notifies the listener, moves the gap and reports closing. A
 * miss snaps the square back, increments failCount and shows the listener's text below the track
 * until the next press. reset depends on width, so the first gap is placed by onSizeChanged after
 * layout.
 */
package com.kw.lib_common.wedget.captcha

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import java.util.Random
import kotlin.math.abs

/**
 * 滑块验证：把滑轨左端的滑块拖进滑轨上的缺口。滑轨下方一行显示提示。
 */
@SuppressLint("ClickableViewAccessibility")
class Captcha @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * All callbacks run on the UI thread, from touch handling.
     */
    interface CaptchaListener {
        /** 验证通过，elapsedMillis 为本次拖动耗时；随后关闭，返回值不显示 */
        fun onVerifySucceeded(elapsedMillis: Long): String

        /** 验证失败，failCount 为累计失败次数；返回要显示的提示 */
        fun onVerifyError(failCount: Int): String

        /** 验证通过后关闭 */
        fun onCaptchaClosed()
    }

    /** 滑轨高度，也是滑块与缺口的宽度 */
    private val size = 40 * resources.displayMetrics.density
    private val paint = Paint()
    private val random = Random()
    private var listener: CaptchaListener? = null
    /**
     * gapX and offset are the left edges, in pixels, of the gap and of the square.
     */
    private var gapX = 0f
    private var offset = 0f
    /**
     * offset follows the finger's distance from downX rather than its absolute x, so grabbing the
     * square anywhere keeps it from jumping.
     */
    private var downX = 0f
    private var failCount = 0
    private var message: String? = null

    fun setCaptchaListener(listener: CaptchaListener?) {
        this.listener = listener
    }

    /** 滑块回到起点，缺口换一个位置 */
    fun reset() {
        offset = 0f
        // Gap left edges fall in [1.5 size, width minus size), so the gap clears the resting
        // square and stays inside the track; e.g. size 120 and width 840 give room 540 and gapX
        // from 180 to 719.
        val room = (width - size * 2.5f).toInt()
        gapX = size * 1.5f + if (room > 0) random.nextInt(room) else 0
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width takes the offered width unless it is unspecified, then seven squares; height is
        // two squares capped by the parent, and the lower half holds the hint.
        setMeasuredDimension(getDefaultSize((size * 7).toInt(), widthMeasureSpec), resolveSize((size * 2).toInt(), heightMeasureSpec))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        reset()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // 只有按住滑块才能拖动
                if (event.x > offset + size || event.y > size) {
                    return false
                }
                downX = event.x
                // A new press clears the last error text, so the default hint shows again.
                message = null
            }
            // The clamp keeps the square inside the track, between 0 and width minus size.
            MotionEvent.ACTION_MOVE -> offset = (event.x - downX).coerceIn(0f, width - size)
            MotionEvent.ACTION_UP -> {
                offset = (event.x - downX).coerceIn(0f, width - size)
                // eventTime minus downTime is the drag duration in milliseconds.
                verify(event.eventTime - event.downTime)
            }
        }
        invalidate()
        return true
    }

    private fun verify(elapsedMillis: Long) {
        // The tolerance is an eighth of a square, e.g. 15 pixels when size is 120.
        if (abs(offset - gapX) <= size / 8) {
            failCount = 0
            // The returned string is ignored.
            listener?.onVerifySucceeded(elapsedMillis)
            reset()
            listener?.onCaptchaClosed()
        } else {
            failCount++
            offset = 0f
            // With no listener, message becomes null and the default hint is drawn.
            message = listener?.onVerifyError(failCount)
        }
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = 0xFFE9EEF4.toInt()
        canvas.drawRect(0f, 0f, width.toFloat(), size, paint)
        paint.color = 0xFF8E99A6.toInt()
        canvas.drawRect(gapX, 0f, gapX + size, size, paint)
        paint.color = 0xFF3B8CFF.toInt()
        canvas.drawRect(offset, 0f, offset + size, size, paint)
        paint.color = if (message.isNullOrEmpty()) 0xFF666666.toInt() else 0xFFE5484D.toInt()
        paint.textSize = size * 0.35f
        // The baseline at 1.6 size sits in the lower half that onMeasure reserves.
        canvas.drawText(if (message.isNullOrEmpty()) "向右拖动滑块到缺口" else message!!, 0f, size * 1.6f, paint)
    }
}
