/*
 * ViewPager that can turn off swiping by touch. When swiping is off, it neither intercepts nor
 * handles touches, so they reach its child views.
 */
package com.cyvero.gsplayer.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import com.cyvero.gsplayer.R

class SwipeViewPager(context: Context, attrs: AttributeSet): ViewPager(context, attrs) {
    /**
     * Replaced in init by the SwipeViewPager attribute, which defaults to true.
     */
    private var swipeEnabled = false

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Returning false keeps the pager from taking touch gestures.
        return if (swipeEnabled) super.onInterceptTouchEvent(event) else false
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (swipeEnabled) super.onTouchEvent(event) else false
    }

    fun setSwipeEnable(enable: Boolean) {
        this.swipeEnabled = enable
    }


    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwipeViewPager)
        try {
            // Recycled in finally so the TypedArray is released even if reading it throws.
            swipeEnabled = typedArray.getBoolean(0, true)
        } finally {
            typedArray.recycle()
        }
    }
}
