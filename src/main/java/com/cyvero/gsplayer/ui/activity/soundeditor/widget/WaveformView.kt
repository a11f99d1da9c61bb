package com.cyvero.gsplayer.ui.activity.soundeditor.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import com.cyvero.gsplayer.ui.activity.soundeditor.utils.CheapSoundFile

/**
 * Draws the frame gains of a [CheapSoundFile] as vertical lines, one per pixel, at one of
 * [numZoomLevels] zoom levels (level k is [zoomLevelLengths][k] pixels long; level 3 has one pixel
 * per frame). The host owns the selection, scroll offset and zoom changes: it sets
 * [selectionStart], [selectionEnd], [drawOffset] and [zoomLevel] and is told about touches,
 * flings, pinches and every finished draw through [WaveformListener]. Positions are pixels of the
 * current zoom level.
 */
class WaveformView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface WaveformListener {
        fun onScrollStart(x: Float)
        fun onScrollChanged(x: Float)
        fun onScrollEnd()
        fun onFling(x: Float)
        /** After every draw, so the host can go on animating. */
        fun onViewMeasuredChanged()
        fun onZoomIn()
        fun onZoomOut()
        fun onWaveformTouch()
        fun onWaveformDoubletap()
        /** The sound file was removed. */
        fun onWaveformClear()
        /** A touch was taken away from the view (cancelled) before it ended. */
        fun onStopped()
        /** Asks the host to move its markers to these times, in seconds. */
        fun onAnimateMarkers(startStartPos: Double, startEndPos: Double)
    }

    private var sound: CheapSoundFile? = null
    val soundFile: CheapSoundFile?
        get() = sound

    val initialized: Boolean
        get() = sound != null

    val numZoomLevels = 5
    var zoomLevelLengths = IntArray(numZoomLevels)
        private set
    var zoomLevel = 0

    var selectionStart = 0
    var selectionEnd = 0
    var drawOffset = 0
    /** Length of the audio in whole seconds; no time label is drawn past it (0 = no limit). */
    var durationSeconds = 0
    var density = 1f

    val textPaint = Paint().apply {
        isAntiAlias = true
        color = Color.WHITE
        textSize = 12f
    }
    private val selectedPaint = Paint().apply { color = Color.parseColor("#FF6E40") }
    private val unselectedPaint = Paint().apply { color = Color.parseColor("#8A8A8A") }
    private val playbackPaint = Paint().apply { color = Color.WHITE }
    private val gridPaint = Paint().apply { color = Color.parseColor("#40FFFFFF") }

    /** Height of each frame's line, 0..1, after normalising the gains between their extremes. */
    private var frameHeights = FloatArray(0)
    private val levelHeights = arrayOfNulls<FloatArray>(numZoomLevels)
    private var playbackPos = -1
    private var listener: WaveformListener? = null
    private var scaleSpan = 1f

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            listener?.onFling(velocityX)
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            listener?.onWaveformDoubletap()
            return true
        }
    })

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            scaleSpan = detector.currentSpanX
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // One zoom step for each 30 % change of the finger spread.
            val ratio = detector.currentSpanX / scaleSpan.coerceAtLeast(1f)
            if (ratio > 1.3f) {
                listener?.onZoomIn()
                scaleSpan = detector.currentSpanX
            } else if (ratio < 0.7f) {
                listener?.onZoomOut()
                scaleSpan = detector.currentSpanX
            }
            return true
        }
    })

    fun setListener(listener: WaveformListener) {
        this.listener = listener
    }

    fun setSoundFile(soundFile: CheapSoundFile?) {
        sound = soundFile
        levelHeights.fill(null)
        if (soundFile == null) {
            frameHeights = FloatArray(0)
            zoomLevelLengths = IntArray(numZoomLevels)
            listener?.onWaveformClear()
            return
        }
        val gains = soundFile.frameGains
        val n = soundFile.numFrames
        var min = Int.MAX_VALUE
        var max = Int.MIN_VALUE
        for (i in 0 until n) {
            min = minOf(min, gains[i])
            max = maxOf(max, gains[i])
        }
        val range = (max - min).coerceAtLeast(1).toFloat()
        // Each frame is averaged with its neighbours so single loud frames do not spike.
        frameHeights = FloatArray(n) { i ->
            val sum = gains[i] * 2 + gains[maxOf(i - 1, 0)] + gains[minOf(i + 1, n - 1)]
            ((sum / 4f - min) / range).coerceIn(0f, 1f)
        }
        // Level 3 has one pixel per frame; each level doubles the one before.
        zoomLevelLengths = IntArray(numZoomLevels) { k -> maxOf(1, (n.toLong() shl k shr 3).toInt()) }
        val screenWidth = resources.displayMetrics.widthPixels
        zoomLevel = zoomLevelLengths.indexOfFirst { it >= screenWidth }.let { if (it < 0) numZoomLevels - 1 else it }
    }

    val start: Int
        get() = selectionStart
    val end: Int
        get() = selectionEnd
    val offset: Int
        get() = drawOffset

    /** Length of the current zoom level in pixels. */
    val currentmLevel: Int
        get() = zoomLevelLengths[zoomLevel]

    fun maxPos(): Int = zoomLevelLengths[zoomLevel]

    fun canZoomOut(): Boolean = zoomLevel > 0

    fun setPlayback(pos: Int) {
        playbackPos = pos
    }

    private fun secondsPerPixel(): Double {
        val file = sound ?: return 0.0
        if (file.sampleRate == 0) return 0.0
        return file.numFrames.toDouble() / maxPos() * file.samplesPerFrame / file.sampleRate
    }

    fun pixelsToSeconds(pixels: Int): Double = pixels * secondsPerPixel()

    fun secondsToPixels(seconds: Double): Int {
        val perPixel = secondsPerPixel()
        return if (perPixel == 0.0) 0 else (seconds / perPixel + 0.5).toInt()
    }

    fun millisecsToPixels(msecs: Int): Int = secondsToPixels(msecs / 1000.0)

    fun pixelsToMillisecs(pixels: Int): Int = (pixelsToSeconds(pixels) * 1000 + 0.5).toInt()

    /** Frames of the sound file (not pixels) in this many seconds. */
    fun secondsToFrames(seconds: Double): Int {
        val file = sound ?: return 0
        if (file.samplesPerFrame == 0) return 0
        return (seconds * file.sampleRate / file.samplesPerFrame + 0.5).toInt()
    }

    /** Line heights of the current level: the loudest frame under each pixel. */
    private fun heights(): FloatArray {
        levelHeights[zoomLevel]?.let { return it }
        val length = maxPos()
        val n = frameHeights.size
        val result = FloatArray(length) { p ->
            val from = (p.toLong() * n / length).toInt()
            val to = maxOf(from + 1, ((p + 1).toLong() * n / length).toInt())
            var h = 0f
            for (i in from until minOf(to, n)) h = maxOf(h, frameHeights[i])
            h
        }
        levelHeights[zoomLevel] = result
        return result
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (sound == null) return
        val heights = heights()
        val middle = height / 2f
        val half = middle - textPaint.textSize
        val from = maxOf(0, -drawOffset)
        for (x in from until width) {
            val pos = drawOffset + x
            if (pos >= heights.size) break
            val paint = if (pos in selectionStart until selectionEnd) selectedPaint else unselectedPaint
            val h = half * (0.05f + 0.95f * heights[pos])
            canvas.drawLine(x.toFloat(), middle - h, x.toFloat(), middle + h, paint)
        }
        drawTimeLabels(canvas)
        if (playbackPos >= 0) {
            val x = (playbackPos - drawOffset).toFloat()
            canvas.drawLine(x, 0f, x, height.toFloat(), playbackPaint)
        }
        listener?.onViewMeasuredChanged()
    }

    /** A tick and "m:ss" label every 1, 5, 15, 30 or 60 s, whichever keeps labels 60 dp apart. */
    private fun drawTimeLabels(canvas: Canvas) {
        val perPixel = secondsPerPixel()
        if (perPixel <= 0.0) return
        val step = intArrayOf(1, 5, 15, 30, 60).firstOrNull { it / perPixel >= 60 * density } ?: 60
        var second = ((drawOffset * perPixel).toInt() / step) * step
        while (true) {
            if (durationSeconds in 1 until second || second > maxPos() * perPixel) break
            val x = (secondsToPixels(second.toDouble()) - drawOffset).toFloat()
            if (x > width) break
            if (x >= 0) {
                canvas.drawLine(x, 0f, x, height.toFloat(), gridPaint)
                val label = "%d:%02d".format(second / 60, second % 60)
                canvas.drawText(label, x + 2 * density, height - 4 * density, textPaint)
            }
            second += step
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        if (scaleDetector.isInProgress) return true
        if (gestureDetector.onTouchEvent(event)) return true
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                listener?.onWaveformTouch()
                listener?.onScrollStart(event.x)
            }
            MotionEvent.ACTION_MOVE -> listener?.onScrollChanged(event.x)
            MotionEvent.ACTION_UP -> listener?.onScrollEnd()
            MotionEvent.ACTION_CANCEL -> listener?.onStopped()
        }
        return true
    }
}
