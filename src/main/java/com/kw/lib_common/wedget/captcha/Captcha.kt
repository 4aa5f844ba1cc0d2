package com.kw.lib_common.wedget.captcha

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import java.util.Random
import kotlin.math.abs
import kotlin.math.min

/**
 * 滑块拼图验证码：拖动底部滑块，使拼图块落入缺口。全部在 Canvas 上绘制，不依赖图片和网络。
 * 布局自上而下：标题栏（右侧 × 关闭）、拼图区、滑轨。滑块与拼图块同宽，移动距离 1:1 对应。
 */
@SuppressLint("ClickableViewAccessibility")
class Captcha @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface CaptchaListener {
        /** 验证通过，elapsedMillis 为本次拖动耗时；返回要显示的提示，空串显示默认提示 */
        fun onVerifySucceeded(elapsedMillis: Long): String

        /** 验证失败，failCount 为累计失败次数；返回要显示的提示 */
        fun onVerifyError(failCount: Int): String

        /** 点击关闭，或验证通过片刻后自动关闭 */
        fun onCaptchaClosed()
    }

    private val dp = resources.displayMetrics.density
    private val headerH = 40 * dp
    private val trackH = 40 * dp
    private val spacing = 10 * dp
    private val inset = 12 * dp      // 白色卡片内边距
    private val tolerance = maxOf(4 * dp, 3f)

    private val cardRect = RectF(); private val imageRect = RectF(); private val trackRect = RectF(); private val closeRect = RectF()
    private val thumbRect = RectF(); private val tmpRect = RectF()
    private val piecePath = Path(); private val drawPath = Path()
    private val blocks = Array(BLOCK_COUNT) { RectF() }
    private val blockColors = IntArray(BLOCK_COUNT)
    private val random = Random()

    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 1.5f * dp }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 14 * dp }

    private var listener: CaptchaListener? = null
    private var pieceSize = 0f      // 拼图块与滑块的宽度
    private var gapX = 0f; private var gapY = 0f   // 缺口相对拼图区左上角的位置；gapX 即通过所需的拖动距离
    private var offset = 0f         // 当前拖动距离
    private var downX = 0f
    private var dragging = false; private var closePressed = false; private var solved = false
    private var failCount = 0
    private var message: String? = null; private var messageOk = false
    private val mainHandler = Handler(Looper.getMainLooper())   // 未 attach 时 View.postDelayed 不会执行
    private val closeRunnable = Runnable { close() }

    fun setCaptchaListener(listener: CaptchaListener?) { this.listener = listener }

    /** 换一张拼图（缺口随机），滑块回到起点；失败次数保留 */
    fun reset() {
        mainHandler.removeCallbacks(closeRunnable)
        solved = false; dragging = false; closePressed = false
        offset = 0f; message = null
        newPuzzle()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val defW = (300 * dp).toInt()
        val size = MeasureSpec.getSize(widthMeasureSpec)
        val w = when (MeasureSpec.getMode(widthMeasureSpec)) {
            MeasureSpec.EXACTLY -> size
            MeasureSpec.AT_MOST -> min(defW, size)
            else -> defW
        }
        val imgW = w - paddingLeft - paddingRight - 2 * inset
        val want = (paddingTop + paddingBottom + 2 * inset + headerH + imgW * 0.5f + spacing + trackH).toInt()
        setMeasuredDimension(w, resolveSize(want, heightMeasureSpec))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        cardRect.set(paddingLeft.toFloat(), paddingTop.toFloat(), (w - paddingRight).toFloat(), (h - paddingBottom).toFloat())
        val l = cardRect.left + inset; val r = cardRect.right - inset
        val t = cardRect.top + inset / 2; val b = cardRect.bottom - inset
        closeRect.set(r - headerH + inset / 2, t, r + inset / 2, t + headerH)
        trackRect.set(l, b - trackH, r, b)
        imageRect.set(l, t + headerH, r, maxOf(b - trackH - spacing, t + headerH + 1))
        pieceSize = min(imageRect.height() * 0.4f, imageRect.width() / 5f)
        // 拼图形状：正方形主体 + 上、右两个半圆凸起，外框 pieceSize × pieceSize
        val bump = pieceSize * 0.2f
        val body = pieceSize - bump
        piecePath.reset()   // 单一轮廓，描边时没有内部线条
        piecePath.moveTo(0f, bump)
        piecePath.arcTo(body / 2 - bump, 0f, body / 2 + bump, 2 * bump, 180f, 180f, false)
        piecePath.lineTo(body, bump)
        piecePath.arcTo(body - bump, body / 2, body + bump, body / 2 + 2 * bump, 270f, 180f, false)
        piecePath.lineTo(body, bump + body)
        piecePath.lineTo(0f, bump + body)
        piecePath.close()
        newPuzzle()
    }

    /** 随机生成背景（渐变 + 色块）与缺口位置 */
    private fun newPuzzle() {
        if (imageRect.width() <= 0f || pieceSize <= 0f) return
        val hue = random.nextFloat() * 360f
        bgPaint.shader = LinearGradient(
            imageRect.left, imageRect.top, imageRect.right, imageRect.bottom,
            Color.HSVToColor(floatArrayOf(hue, 0.45f, 0.95f)),
            Color.HSVToColor(floatArrayOf((hue + 90f) % 360f, 0.6f, 0.7f)), Shader.TileMode.CLAMP
        )
        for (i in blocks.indices) {
            val s = imageRect.height() * (0.1f + random.nextFloat() * 0.25f)
            val x = imageRect.left + random.nextFloat() * (imageRect.width() - s)
            val y = imageRect.top + random.nextFloat() * (imageRect.height() - s)
            blocks[i].set(x, y, x + s, y + s)
            blockColors[i] = Color.HSVToColor(0x88, floatArrayOf(random.nextFloat() * 360f, 0.5f, 0.9f))
        }
        val pad = 4 * dp
        val lo = pieceSize * 1.5f
        val hi = imageRect.width() - pieceSize - pad
        gapX = if (hi > lo) lo + random.nextFloat() * (hi - lo) else maxOf(hi, 0f)
        gapY = pad + random.nextFloat() * maxOf(imageRect.height() - pieceSize - 2 * pad, 0f)
    }

    private fun maxOffset() = maxOf(trackRect.width() - pieceSize, 0f)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                closePressed = closeRect.contains(x, event.y)
                if (closePressed) return true
                if (solved || !trackRect.contains(x, event.y)) return false
                dragging = true; downX = x; message = null
                parent?.requestDisallowInterceptTouchEvent(true)
                invalidate()
                return true
            }
            MotionEvent.ACTION_MOVE -> if (dragging) {
                offset = (x - downX).coerceIn(0f, maxOffset()); invalidate()
            }
            MotionEvent.ACTION_UP -> {
                if (closePressed && closeRect.contains(x, event.y)) close()
                else if (dragging) {
                    dragging = false
                    offset = (x - downX).coerceIn(0f, maxOffset())
                    verify(event.eventTime - event.downTime)
                }
                closePressed = false
            }
            MotionEvent.ACTION_CANCEL -> {
                closePressed = false
                if (dragging) { dragging = false; offset = 0f; invalidate() }
            }
        }
        return true
    }

    private fun verify(elapsed: Long) {
        if (offset < 1f) { invalidate(); return }   // 只是点了一下，不算一次尝试
        if (abs(offset - gapX) <= tolerance) {
            solved = true; offset = gapX; failCount = 0
            val msg = listener?.onVerifySucceeded(elapsed)
            showMessage(if (msg.isNullOrEmpty()) "验证通过" else msg, true)
            mainHandler.postDelayed(closeRunnable, CLOSE_DELAY)
        } else {
            failCount++
            val count = failCount
            offset = 0f
            if (count % MAX_FAILS == 0) newPuzzle()   // 连续失败多次换一张
            val msg = listener?.onVerifyError(count)   // 调用方可能在此 reset()，提示放在其后设置
            showMessage(if (msg.isNullOrEmpty()) "验证失败，请重试" else msg, false)
        }
    }

    private fun showMessage(msg: String, ok: Boolean) { message = msg; messageOk = ok; invalidate() }

    private fun close() {
        failCount = 0
        reset()
        listener?.onCaptchaClosed()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (solved) reset() else mainHandler.removeCallbacks(closeRunnable)
    }

    override fun onDraw(canvas: Canvas) {
        if (pieceSize <= 0f) return
        fillPaint.color = Color.WHITE
        canvas.drawRoundRect(cardRect, 8 * dp, 8 * dp, fillPaint)
        // 标题与关闭按钮
        textPaint.color = 0xFF333333.toInt(); textPaint.textAlign = Paint.Align.LEFT
        canvas.drawText("请完成安全验证", trackRect.left, baseline(closeRect.centerY()), textPaint)
        strokePaint.color = 0xFF999999.toInt()
        val p = closeRect.width() * 0.32f
        canvas.drawLine(closeRect.left + p, closeRect.top + p, closeRect.right - p, closeRect.bottom - p, strokePaint)
        canvas.drawLine(closeRect.right - p, closeRect.top + p, closeRect.left + p, closeRect.bottom - p, strokePaint)
        // 拼图区：背景、缺口、拼图块
        canvas.save()
        canvas.clipRect(imageRect)
        drawImage(canvas)
        piecePath.offset(imageRect.left + gapX, imageRect.top + gapY, drawPath)
        fillPaint.color = 0x99000000.toInt()
        canvas.drawPath(drawPath, fillPaint)
        strokePaint.color = 0xCCFFFFFF.toInt()
        canvas.drawPath(drawPath, strokePaint)
        piecePath.offset(imageRect.left + offset, imageRect.top + gapY, drawPath)
        canvas.save()
        canvas.clipPath(drawPath)
        canvas.translate(offset - gapX, 0f)
        drawImage(canvas)
        canvas.restore()
        strokePaint.color = Color.WHITE
        canvas.drawPath(drawPath, strokePaint)
        message?.let {
            tmpRect.set(imageRect.left, imageRect.bottom - 28 * dp, imageRect.right, imageRect.bottom)
            fillPaint.color = if (messageOk) 0xCC2EAF5E.toInt() else 0xCCE5484D.toInt()
            canvas.drawRect(tmpRect, fillPaint)
            textPaint.color = Color.WHITE; textPaint.textAlign = Paint.Align.CENTER
            canvas.drawText(it, tmpRect.centerX(), baseline(tmpRect.centerY()), textPaint)
        }
        canvas.restore()
        // 滑轨、进度与滑块
        val r = trackH / 2
        fillPaint.color = 0xFFE9EEF4.toInt()
        canvas.drawRoundRect(trackRect, r, r, fillPaint)
        thumbRect.set(trackRect.left + offset, trackRect.top, trackRect.left + offset + pieceSize, trackRect.bottom)
        val accent = if (solved) 0xFF2EAF5E.toInt() else 0xFF3B8CFF.toInt()
        if (offset > 0f || dragging || solved) {
            tmpRect.set(trackRect.left, trackRect.top, thumbRect.right, trackRect.bottom)
            fillPaint.color = accent and 0x44FFFFFF
            canvas.drawRoundRect(tmpRect, r, r, fillPaint)
        } else {
            textPaint.color = 0xFF999999.toInt(); textPaint.textAlign = Paint.Align.CENTER
            canvas.drawText("向右拖动滑块完成拼图", trackRect.centerX() + pieceSize / 2, baseline(trackRect.centerY()), textPaint)
        }
        fillPaint.color = accent
        canvas.drawRoundRect(thumbRect, r, r, fillPaint)
        strokePaint.color = Color.WHITE
        val cx = thumbRect.centerX(); val cy = thumbRect.centerY(); val a = min(pieceSize, trackH) * 0.18f
        if (solved) {   // 对勾
            canvas.drawLine(cx - a, cy, cx - a / 3, cy + a * 0.7f, strokePaint)
            canvas.drawLine(cx - a / 3, cy + a * 0.7f, cx + a, cy - a * 0.6f, strokePaint)
        } else {        // 向右箭头
            canvas.drawLine(cx - a, cy, cx + a, cy, strokePaint)
            canvas.drawLine(cx + a / 3, cy - a * 0.6f, cx + a, cy, strokePaint)
            canvas.drawLine(cx + a / 3, cy + a * 0.6f, cx + a, cy, strokePaint)
        }
    }

    private fun drawImage(canvas: Canvas) {
        canvas.drawRect(imageRect, bgPaint)
        for (i in blocks.indices) {
            fillPaint.color = blockColors[i]
            canvas.drawRect(blocks[i], fillPaint)
        }
    }

    private fun baseline(centerY: Float) = centerY - (textPaint.ascent() + textPaint.descent()) / 2

    private companion object {
        private const val BLOCK_COUNT = 14
        private const val MAX_FAILS = 3          // 连续失败几次换一张图
        private const val CLOSE_DELAY = 600L     // 通过后自动关闭的延迟
    }
}
