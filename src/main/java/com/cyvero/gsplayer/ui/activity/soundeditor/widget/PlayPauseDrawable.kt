package com.cyvero.gsplayer.ui.activity.soundeditor.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.Property

/**
 * Icon of PlayPauseView: two pause bars that morph into a play triangle as [progress] goes from 0
 * to 1. Each bar becomes one half of the triangle. The icon is centred in the bounds, inside
 * [padding]; a bar width or spacing of 0 is taken from the bounds instead.
 */
class PlayPauseDrawable(
    context: Context,
    private val barWidth: Float,
    private val barSpacing: Float,
    private val padding: Float,
    iconColor: Int
) : Drawable() {

    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = iconColor
    }
    private val leftPath = Path()
    private val rightPath = Path()

    /** True once the icon has finished turning into the play triangle. */
    var isPlay: Boolean = false

    var progress: Float = 0f
        set(value) {
            field = value
            invalidateSelf()
        }

    override fun draw(canvas: Canvas) {
        val size = Math.min(bounds.width(), bounds.height()) - 2 * padding
        if (size <= 0f) return
        val barW = if (barWidth > 0f) barWidth else size / 5f
        val spacing = if (barSpacing > 0f) barSpacing else size / 6f
        val barH = size / 2f
        val left = bounds.exactCenterX() - (2 * barW + spacing) / 2f
        val top = bounds.exactCenterY() - barH / 2f
        val p = progress

        // Pause: [left, left + barW] and [left + barW + spacing, left + 2 barW + spacing].
        // Play: a triangle of width 2 barW + spacing, split at its middle; the inner edges of
        // the halves shrink towards the tip's height.
        val width = 2 * barW + spacing
        val middle = left + width / 2f
        val innerEdgeTop = lerp(top, top + barH / 4f, p)
        val innerEdgeBottom = lerp(top + barH, top + barH * 3f / 4f, p)

        leftPath.rewind()
        leftPath.moveTo(left, top)
        leftPath.lineTo(lerp(left + barW, middle, p), innerEdgeTop)
        leftPath.lineTo(lerp(left + barW, middle, p), innerEdgeBottom)
        leftPath.lineTo(left, top + barH)
        leftPath.close()

        rightPath.rewind()
        rightPath.moveTo(lerp(left + barW + spacing, middle, p), innerEdgeTop)
        rightPath.lineTo(left + width, lerp(top, top + barH / 2f, p))
        rightPath.lineTo(left + width, lerp(top + barH, top + barH / 2f, p))
        rightPath.lineTo(lerp(left + barW + spacing, middle, p), innerEdgeBottom)
        rightPath.close()

        canvas.drawPath(leftPath, paint)
        canvas.drawPath(rightPath, paint)
    }

    private fun lerp(from: Float, to: Float, fraction: Float): Float = from + (to - from) * fraction

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {
        /** Animated by PlayPauseView between 0 (pause bars) and 1 (play triangle). */
        val PROGRESS = object : Property<PlayPauseDrawable, Float>(Float::class.java, "progress") {
            override fun get(d: PlayPauseDrawable): Float = d.progress

            override fun set(d: PlayPauseDrawable, value: Float) {
                d.progress = value
            }
        }
    }
}
