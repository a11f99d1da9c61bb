package com.cyvero.gsplayer.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Vertical slider of one equalizer band: progress runs from 0 (bottom) to [max] (top), and the
 * part between the middle and the thumb is filled. Only a drag by the user reports a change;
 * [setProgress] moves the thumb silently.
 */
class SeekBarEqualizer(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface OnSeekChange {
        fun onSeekChanged(value: Int)
    }

    var max = 3000
    private var progress = max / 2
    private var onSeekChange: OnSeekChange? = null
    private val density = resources.displayMetrics.density

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#55FFFFFF")
        strokeWidth = 4 * density
        strokeCap = Paint.Cap.ROUND
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FF6E40")
        strokeWidth = 4 * density
        strokeCap = Paint.Cap.ROUND
    }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val thumbRadius = 9 * density

    fun setOnSeekChange(listener: OnSeekChange) {
        onSeekChange = listener
    }

    fun setProgress(value: Int) {
        progress = value.coerceIn(0, max)
        invalidate()
    }

    fun getProgress(): Int = progress

    fun setEnable(enabled: Boolean) {
        isEnabled = enabled
        alpha = if (enabled) 1f else 0.4f
    }

    fun refresh() {
        invalidate()
    }

    private fun yOf(value: Int): Float {
        val top = thumbRadius
        val bottom = height - thumbRadius
        return bottom - (bottom - top) * value / max
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val x = width / 2f
        canvas.drawLine(x, thumbRadius, x, height - thumbRadius, trackPaint)
        val y = yOf(progress)
        canvas.drawLine(x, yOf(max / 2), x, y, fillPaint)
        canvas.drawCircle(x, y, thumbRadius, thumbPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                val span = (height - 2 * thumbRadius).coerceAtLeast(1f)
                val value = ((height - thumbRadius - event.y) / span * max).toInt().coerceIn(0, max)
                if (value != progress) {
                    progress = value
                    invalidate()
                    onSeekChange?.onSeekChanged(value)
                }
            }
        }
        return true
    }
}
