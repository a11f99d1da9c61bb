/*
 * Draws a round play/pause button: a filled circle in color with a PlayPauseDrawable icon on top.
 * The drawable's isPlay flag holds the play state. Setting playing to a new value, or calling
 * toggle, animates the drawable's PROGRESS between 0 and 1 over 400 ms, and isPlay flips only when
 * that animation ends. The view is disabled while the animation runs. Its outline is an oval and
 * clipping is enabled, so everything is clipped to that shape. The COLOR property lets an
 * ObjectAnimator change the background color, which redraws the view through color2.
 */
package com.cyvero.gsplayer.ui.activity.soundeditor.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.TargetApi
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.util.Property
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.cyvero.gsplayer.R

/**
 * Button view that used to represent Play/Pause state. Based on PlayPauseDrawable.
 */
class PlayPauseView constructor(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    private val paint: Paint = Paint()
    private val drawable: PlayPauseDrawable
    /**
     * Kept so a new toggle can cancel an animation still running.
     */
    var animatorSet: AnimatorSet? = null

    private var width: Int = 0
    private var height: Int = 0
    private var color = 0
    private var iconColor = 0
    private var barWidth = 0f
    private var barSpacing = 0f
    private var padding = 0f

    /**
     * isPlay only changes when the animation ends, so reading this right after setting it still
     * returns the old state.
     */
    var playing: Boolean
        get() = drawable.isPlay
        set(value) {
            if (value != drawable.isPlay) animatePlayPause()
        }

    init {
        val typedArray: TypedArray = context.theme.obtainStyledAttributes(
                attrs, R.styleable.PlayPauseView, 0, 0)
        try {
            // Indexes are positions in the PlayPauseView styleable. Both colors default to
            // colorPrimary, and the bar sizes and padding default to 0.
            color = typedArray.getColor(4, resources.getColor(R.color.colorPrimary))
            iconColor = typedArray.getColor(0,
                    ContextCompat.getColor(context, R.color.colorPrimary))
            barWidth = typedArray.getDimension(3, 0f)
            barSpacing = typedArray.getDimension(2, 0f)
            padding = typedArray.getDimension(1, 0f)
        } finally {
            typedArray.recycle()
        }
        // ViewGroups skip onDraw by default, and the circle would not be drawn without this call.
        setWillNotDraw(false)
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        drawable = PlayPauseDrawable(context, barWidth, barSpacing, padding, iconColor)
        // Together with verifyDrawable, this lets the drawable invalidate the view while its
        // progress animates.
        drawable.callback = this
    }

    fun animatePlayPause() {
        if (animatorSet != null) {
            animatorSet!!.cancel()
        }
        animatorSet = AnimatorSet()
        // Runs from the current state to the other one: when playing, PROGRESS goes from 1 to 0,
        // otherwise from 0 to 1.
        val pauseAnim = ObjectAnimator.ofFloat(drawable, PlayPauseDrawable.PROGRESS,
                (if (drawable.isPlay) 1 else 0).toFloat(),
                (if (!drawable.isPlay) 1 else 0).toFloat())
        pauseAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                drawable.isPlay = !drawable.isPlay
            }
        })
        animatorSet!!.interpolator = DecelerateInterpolator()
        animatorSet!!.duration = ANIMATION_DURATION
        animatorSet!!.play(pauseAnim)
        animatorSet!!.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // While disabled, the view ignores clicks, so a tap cannot start a second toggle
                // mid-animation.
                isEnabled = false
            }

            override fun onAnimationEnd(animation: Animator) {
                isEnabled = true
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        animatorSet!!.start()
    }

    /** Turns the icon to the other state. */
    fun toggle() = animatePlayPause()

    /**
     * Backs the COLOR property, and each set redraws the button in the new color.
     */
    private var color2: Int
        get() = this.color
        set(color) {
            this.color = color
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = color
        // The circle is centred in the view, with a radius of half the shorter side. For example,
        // a 100x80 view gives centre (50,40) and radius 40.
        val xPos = width / 2f
        val yPos = height / 2f
        val radiusX = width.coerceAtMost(height) / 2f
        canvas.drawCircle(xPos, yPos, radiusX, paint)
        drawable.draw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The icon bounds always match the full view size, and they are updated on every resize.
        drawable.setBounds(0, 0, w, h)
        width = w
        height = h
        // The oval outline, together with clipToOutline, clips the button to an ellipse on API 21
        // and above.
        outlineProvider = object : ViewOutlineProvider() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun getOutline(view: View, outline: Outline) {
                outline.setOval(0, 0, view.width, view.height)
            }
        }
        clipToOutline = true
    }

    override fun verifyDrawable(who: Drawable): Boolean {
        return who === drawable || super.verifyDrawable(who)
    }

    companion object {
        /**
         * Lets animations get and set the background color by name through color2.
         */
        val COLOR = object : Property<PlayPauseView, Int>(Int::class.java, "color") {
            override fun get(v: PlayPauseView): Int {
                return v.color2
            }

            override fun set(v: PlayPauseView, value: Int) {
                v.color2 = value
            }
        }

        /**
         * Length in milliseconds of each play/pause transition.
         */
        private const val ANIMATION_DURATION: Long = 400
    }

}
