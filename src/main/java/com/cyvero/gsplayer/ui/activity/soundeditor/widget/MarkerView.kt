/*
 * Draws one selection marker for the waveform as a 30dp arrow image pinned to the bottom of the
 * view. The "direction" attribute picks the arrow: 180 gives the right-pointing image and any
 * other value the left one. The view is focusable and passes its focus, D-pad and touch events to
 * a single MarkerListener that is set from outside. Repeated D-pad presses make each step larger
 * through keyRepeatCount, and any key release sets the count back to zero.
 */
package com.cyvero.gsplayer.ui.activity.soundeditor.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.RelativeLayout

import com.cyvero.gsplayer.R

/**
 * Utility class to handle drawing the markers in the waveform view for
 * selecting the current region.
 */
@SuppressLint("ViewConstructor")
class MarkerView(context: Context, attrs: AttributeSet
) : RelativeLayout(context, attrs) {

    /**
     * Counts the onKeyDown calls since the last onKeyUp, which includes auto-repeats of a held
     * key.
     */
    var keyRepeatCount: Int = 0
    internal var TAG: String = "MarkerView"
    private var listener: MarkerListener? = null

    /**
     * onDraw and onSelected have empty default bodies, so an implementer only has to write the
     * other callbacks.
     */
    interface MarkerListener {
        fun onDraw() {}
        fun onMarkerFocus(marker: MarkerView)
        fun onMarkerFocusLost(marker: MarkerView)
        fun onMarkerDrag(marker: MarkerView, x: Float)
        fun onMarkerDragStart(marker: MarkerView, x: Float)
        fun onMarkerUp(marker: MarkerView)
        fun onSelected(marker: MarkerView) {}
        fun onDragEndChanged()
        fun onMarkerMoved(marker: MarkerView, delta: Int)
        fun onMarkerOffset(marker: MarkerView, delta: Int)
    }

    init {
        val sDefaultSize = 30
        val ta = getContext().obtainStyledAttributes(attrs, R.styleable.MarkerView)
        // Reads the first attribute of the MarkerView styleable, with 0 as the default, so the
        // left marker is used when the attribute is absent.
        val direction = ta.getInt(0, 0)
        val markerView: ImageView

        val resources = resources
        markerView = ImageView(context)
        markerView.setImageResource(if (direction == 180) R.drawable.marker_right else R.drawable.marker_left)
        // Converts 30dp to pixels for the current screen density. For example, at density 2.0 this
        // gives 60px, and width and height are always equal.
        val height = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                sDefaultSize.toFloat(), resources.displayMetrics).toInt()
        val width = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                sDefaultSize.toFloat(), resources.displayMetrics).toInt()

        val lp = RelativeLayout.LayoutParams(width, height)
        markerView.layoutParams = lp
        // The rule is added to the same LayoutParams object already assigned, so it still applies
        // when the image is added.
        lp.addRule(ALIGN_PARENT_BOTTOM)
        addView(markerView)
        isFocusable = true
        keyRepeatCount = 0
        listener = null

        ta.recycle()
    }

    fun setListener(listener: MarkerListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        listener?.onDraw()
    }

    /**
     * The listener hears about the focus change before the superclass handles it.
     */
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, highlight: android.graphics.Rect?) {
        if (gainFocus) {
            listener?.onMarkerFocus(this)
        } else {
            listener?.onMarkerFocusLost(this)
        }
        super.onFocusChanged(gainFocus, direction, highlight)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        keyRepeatCount++
        val count = Math.sqrt((1 + keyRepeatCount / 2).toDouble()).toInt()
        // Without a listener, every key falls through to the default handling.
        listener?.let {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_CENTER -> {
                    it.onSelected(this)
                    return true
                }
                // Right moves the marker forward by count through onMarkerMoved, and left goes
                // through onMarkerOffset. Both events are consumed.
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    it.onMarkerMoved(this, count)
                    return true
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    it.onMarkerOffset(this, count)
                    return true
                }
                else -> {}
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Any key release resets the step acceleration and reports the end of the change.
        keyRepeatCount = 0
        listener?.onDragEndChanged()
        return super.onKeyUp(keyCode, event)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                requestFocus()
                listener!!.onMarkerDragStart(this, event.rawX)
            }
            MotionEvent.ACTION_MOVE -> listener!!.onMarkerDrag(this, event.rawX)
            MotionEvent.ACTION_UP -> listener!!.onMarkerUp(this)
        }
        return true
    }

}
